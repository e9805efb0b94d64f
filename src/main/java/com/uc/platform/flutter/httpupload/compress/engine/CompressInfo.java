/*
 * Holds one image compression's source size and dimensions, result size and dimensions, settings
 * and timing, so BitmapCompressor can pass them between its steps and log them as a single
 * multi-line text.
 */
package com.uc.platform.flutter.httpupload.compress.engine;

import android.graphics.Bitmap;

final class CompressInfo {
    /**
     * The decoded and possibly rotated bitmap; null when decoding failed.
     */
    Bitmap bitmap;
    long originSize;
    int originWidth;
    int originHeight;
    long compressSize;
    int compressWidth;
    int compressHeight;
    int degree;
    int inSampleSize;
    int quality;

    long costTime;

    /**
     * Sizes are stored in bytes and shown in MB with two decimals; e.g. 2621440 bytes prints as
     * 2.50MB.
     */
    @Override
    public final String toString() {
        return "图片压缩信息:"
                + "    \n" + "压缩耗时=" + costTime
                + "    \n" + "originSize=" + String.format("%.2f", originSize / 1024f / 1024f) + "MB"
                + "    \n" + "originWidth=" + originWidth
                + "    \n" + "originHeight=" + originHeight
                + "    \n" + "compressSize=" + String.format("%.2f", compressSize / 1024f / 1024f) + "MB"
                + "    \n" + "compressWidth=" + compressWidth
                + "    \n" + "compressHeight=" + compressHeight
                + "    \n" + "degree=" + degree
                + "    \n" + "inSampleSize=" + inSampleSize
                + "    \n" + "quality=" + quality;
    }
}
