package com.uc.account.sdk.util.common;

import com.uc.account.sdk.log.AccountLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The few file jobs the account file needs. Each returns a null/false result instead of throwing.
 */
public final class FileUtil {

    /**
     * The whole file as text, or null when it is missing or unreadable.
     */
    public static StringBuilder readText(String path, String encoding) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new StringBuilder(out.toString(encoding));
        } catch (Exception e) {
            AccountLogger.error("FileUtil", "readText failed: " + path, e);
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Writes the stream to the file (appending when asked), making its folder first.
     */
    public static boolean writeFile(File file, InputStream in, boolean append) {
        if (file == null || in == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            AccountLogger.error("FileUtil", "writeFile failed: " + file, e);
            return false;
        }
    }
}
