/*
 * Small file helpers for the OAID code. readFile and saveFile handle whole files as text and catch
 * their own failures, turning them into an empty string or false. createDirectory builds a
 * directory tree when it is missing.
 */
package com.uc.sdk.oaid;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public final class FileUtils {
    public static void createDirectory(String str) {
        // An empty path or an existing directory means nothing is done; the mkdirs result is not
        // checked.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        File file = new File(str);
        if (file.exists()) {
            return;
        }
        file.mkdirs();
    }

    public static String readFile(String str) {
        // A missing file or an empty path gives "", the same as an empty file or a read error, so
        // callers cannot tell these cases apart.
        if (!fileExists(str)) {
            return "";
        }
        InputStreamReader reader = null;
        try {
            // No charset is given, so the platform default decodes the bytes; the file is read in
            // chunks of up to 100 chars.
            reader = new InputStreamReader(new FileInputStream(str));
            char[] buffer = new char[100];
            StringBuilder builder = new StringBuilder();
            while (true) {
                int read = reader.read(buffer);
                if (read == -1) {
                    break;
                }
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        } catch (Exception e) {
            DebugLog.logThrowable(e);
            return "";
        } finally {
            // The reader is closed on every path, including after a read error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    DebugLog.logError("readFile", e);
                }
            }
        }
    }

    private static boolean fileExists(String str) {
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        try {
            return new File(str).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveFile(String str, String str2) {
        new StringBuilder("saveFile filePath=").append(str).append(", content:").append(str2);
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter truncates an existing file, so the content replaces it rather than being
            // appended.
            fileWriter = new FileWriter(new File(str));
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(str2);
            bufferedWriter.flush();
            return true;
        } catch (Exception e) {
            DebugLog.logError("saveFile", e);
            return false;
        } finally {
            // Closing the BufferedWriter also closes the FileWriter beneath it, so the second
            // close has nothing left to do.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    DebugLog.logError("saveFile", e);
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    DebugLog.logError("saveFile", e);
                }
            }
        }
    }
}
