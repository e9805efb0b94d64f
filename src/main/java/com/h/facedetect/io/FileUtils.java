/*
 * Loads a whole file, from the app's assets or from the file system, into a byte array, and
 * renders its first bytes as hex for a short preview. readBytes returns null on an I/O error and
 * closes the stream in every case.
 */
package com.h.facedetect.io;

import com.uc.platform.base.PlatformInnerAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    /**
     * Covers at most the first 16 bytes, each as two lowercase hex digits and a space. Masking
     * with 0xFF turns signed bytes into 0..255, so {0x0A, -1} gives "0a ff ". Null or empty input
     * gives null.
     */
    public static String toHexPreview(byte[] array) {
        if (array != null && array.length > 0) {
            final StringBuilder hexBuilder = new StringBuilder(2 * array.length);
            for (int index = 0; index < Math.min(array.length, 16); index++) {
                if ((array[index] & 0xFF) < 0x10)
                    hexBuilder.append("0");
                hexBuilder.append(
                        Long.toString(array[index] & 0xFF, 16));
                hexBuilder.append(" ");
            }
            return hexBuilder.toString();
        } else {
            return null;
        }
    }

    public static byte[] readBytes(String path, boolean fromAssets) {
        InputStream is = null;

        try {
            if (fromAssets) {
                is = PlatformInnerAPI.getApplication().getAssets().open(path);
            } else {
                is = new FileInputStream(new File(path));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 10 KB chunks until read reports the end of the stream with -1.
            byte buffer[] = new byte[10 * 1024];
            int bytesRead = -1;
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            byte[] data = out.toByteArray();
            final String glanceStr = FileUtils.toHexPreview(data);
            // log message is built but never emitted
            new StringBuilder("read ").append(path).append("\nsize=").append(data.length)
                    .append(", glance=").append(glanceStr);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException f) {
                    f.printStackTrace();
                }
            }
        }
        return null;
    }
}
