package com.h.facedetect;

import android.graphics.Bitmap;

import com.h.facedetect.io.BitmapUtils;

import java.nio.ByteBuffer;

/**
 * Pixels of one decoded image or video frame, in RGB_565, as the detector reads them.
 */
public final class Frame {
    public byte[] data;
    public int width;
    public int height;

    /**
     * Null in, null out. Bitmaps in another config are copied to RGB_565 first.
     */
    public static Frame fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
        }
        Frame frame = new Frame();
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        frame.data = buffer.array();
        return frame;
    }

    public static Frame loadFrame(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        return fromBitmap(BitmapUtils.decodeSampledBitmap(path, maxWidth, maxHeight, config));
    }
}
