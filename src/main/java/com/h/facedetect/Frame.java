package com.h.facedetect;

import android.graphics.Bitmap;

import com.h.facedetect.io.BitmapUtils;

/**
 * Pixels of one decoded image or video frame, in RGB_565, as the detector reads them.
 */
public final class Frame {
    public byte[] data;
    public int width;
    public int height;

    /**
     * Null in, null out. The pixels are packed as little-endian RGB_565, whatever the bitmap's
     * config.
     */
    public static Frame fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Frame frame = new Frame();
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        int[] pixels = new int[frame.width * frame.height];
        bitmap.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height);
        frame.data = new byte[pixels.length * 2];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int v = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
            frame.data[2 * i] = (byte) v;
            frame.data[2 * i + 1] = (byte) (v >> 8);
        }
        return frame;
    }

    public static Frame loadFrame(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        return fromBitmap(BitmapUtils.decodeSampledBitmap(path, maxWidth, maxHeight, config));
    }
}
