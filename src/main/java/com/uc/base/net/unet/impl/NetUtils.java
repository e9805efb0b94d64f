/*
 * Static helpers for the network layer: reading a field by reflection, closing streams quietly,
 * deleting a directory tree, logging elapsed time and draining an input stream into a string. The
 * helpers do not depend on each other, except that toString uses safeClose to release both of its
 * streams. Only toString declares an IOException; the others print failures or ignore them.
 */
package com.uc.base.net.unet.impl;

import android.os.SystemClock;

import com.uc.base.net.unet.NetLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public final class NetUtils {
    /**
     * Looks the field up on the object's runtime class first with getDeclaredField, which sees
     * private members but not inherited ones. If that fails it falls back to getField, which sees
     * inherited public members. It returns null when both lookups or the read fail. A null obj
     * also yields null, because the exception thrown by getClass is caught in both places.
     */
    static Object getFieldValue(Object obj, String str) {
        Field declaredField;
        try {
            declaredField = obj.getClass().getDeclaredField(str);
        } catch (Exception e) {
            try {
                declaredField = obj.getClass().getField(str);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
        try {
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the children depth-first, then the directory itself. listFiles returns null for a
     * plain file, which ends the recursion there. The results of delete are ignored, so a tree
     * that is only partly removed gives no signal.
     */
    public static void deleteDir(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File deleteDir : listFiles) {
                deleteDir(deleteDir);
            }
        }
        file.delete();
    }

    /**
     * j must be a start mark taken from SystemClock.uptimeMillis. With j = 1000 and a current
     * uptime of 1250, it logs "<str> cost: 250 ms".
     */
    public static void logCost(String str, long j) {
        NetLog.d("new_unet", "%s cost: %d ms", str, Long.valueOf(SystemClock.uptimeMillis() - j));
    }

    public static String toString(InputStream inputStream, String charsetName) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Reads in 32 KB chunks until read returns -1, then decodes the whole byte array in
            // one go, so a multibyte character split across two chunks still decodes correctly. An
            // unknown charset name raises UnsupportedEncodingException, which is an IOException.
            byte[] buffer = new byte[32768];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return outputStream.toString(charsetName);
                }
                outputStream.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed on success and on failure, so the caller must not reuse
            // inputStream after this call.
            safeClose(outputStream);
            safeClose(inputStream);
        }
    }
}
