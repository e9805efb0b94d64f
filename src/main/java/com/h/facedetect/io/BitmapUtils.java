/*
 * Decodes an image file into a Bitmap shrunk toward a maximum size and turned upright by its EXIF
 * orientation. decodeSampledBitmap reads the bounds first, derives a sample factor from them and
 * decodes with it. It then rotates the result by the angle from readExifRotation and recycles the
 * unrotated bitmap; any failure gives null.
 */
package com.h.facedetect.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class BitmapUtils {

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the three pure rotations give a
     * non-zero angle, so mirrored orientations, a missing tag (read as normal) and an unreadable
     * file all give 0.
     */
    private static int readExifRotation(String path) {
        final ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            return rotation;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param path      图片文件路径
     * @param maxWidth  缩放到的图片最大宽度
     * @param maxHeight 缩放到的图片最大高度
     * @param config    指定Bitmap配置
     * @return 缩放到指定宽度和高度的新Bitmap
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight,
                                             Bitmap.Config config) {
        Bitmap sampledBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels. For a
            // file that can't be decoded they come back as -1, so no sampling is chosen and the
            // second pass returns null.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = config;
            BitmapFactory.decodeFile(path, options);

            final int sourceHeight = options.outHeight;
            final int sourceWidth = options.outWidth;

            int inSampleSize = 1;
            if (sourceHeight > maxHeight || sourceWidth > maxWidth) {
                // E.g. 4000x3000 into 1000x1000: height round(3.0)=3 and width round(4.0)=4, so
                // the larger value 4 is used and gives about 1000x750. The decoder only applies
                // powers of two, so a factor of 3 acts as 2.
                final int retractHeight = Math.round(1.0f * sourceHeight / maxHeight);
                final int retractWeight = Math.round(1.0f * sourceWidth / maxWidth);
                inSampleSize = retractHeight > retractWeight ? retractHeight : retractWeight;
            }

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            sampledBitmap = BitmapFactory.decodeFile(path, options);

            final int rotation = readExifRotation(path);
            if (rotation != 0) {
                final Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                final Bitmap oldBitmap = sampledBitmap;
                sampledBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0,
                        sampledBitmap.getWidth(), sampledBitmap.getHeight(),
                        matrix, true);
                if (!oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers OutOfMemoryError from a large decode, and every
            // failure ends as null.
            e.printStackTrace();
            sampledBitmap = null;
        }
        return sampledBitmap;
    }
}
