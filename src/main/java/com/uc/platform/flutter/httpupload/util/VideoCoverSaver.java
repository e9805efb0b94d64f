package com.uc.platform.flutter.httpupload.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a video cover frame as a JPEG file.
 */
public final class VideoCoverSaver {

    /**
     * Returns false for a null bitmap or when the file can't be written.
     */
    public static boolean writeBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
