/*
 * Static helpers for local files: make directories, read a whole file into a String, write a
 * String over a file, delete a file or a whole tree, and test whether one path lies inside another
 * once both are canonically resolved. Most failures are logged or printed and returned as an empty
 * string or false rather than thrown. ZipUtils relies on isChildOf to keep extracted entries
 * inside the target directory.
 */
package com.uc.sdk.cms.utils;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {

    private static final String[] INVALID_FILENAME_CHARS = {"/", "\\", "?", "*", ":", "<", ">", "|", "\""};

    /**
     * Does nothing for a null or empty path. mkdirs also creates any missing parents, and its
     * result is ignored, so callers cannot tell whether creation succeeded.
     */
    public static void createDir(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File folder = new File(dirPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * 读取文件。
     */
    public static String readFile(String filePath) {
        String content = "";
        // A missing file and a read failure both give the empty string, so callers cannot tell
        // either case from an empty file.
        if (!exists(filePath)) {
            return content;
        }
        InputStreamReader fileStream = null;
        try {
            // Uses the platform default charset and reads up to 100 chars at a time. Only the
            // count returned by each read is appended, so a short final read adds no stale chars.
            fileStream = new InputStreamReader(new FileInputStream(filePath));
            char[] arrayOflocalChar = new char[100];
            StringBuilder sbFileData = new StringBuilder();
            content = "";
            int countLocal;
            while ((countLocal = fileStream.read(arrayOflocalChar)) != -1) {
                sbFileData.append(arrayOflocalChar, 0, countLocal);
            }
            content = sbFileData.toString();
        } catch (Exception localException) {
            Logger.w(localException);
        } finally {
            // Runs on both success and failure. The reader is still null if the FileInputStream
            // could not be opened, and safeClose accepts that.
            IoUtils.safeClose(fileStream);
        }
        return content;
    }

    /**
     * 文件是否存在
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean exists(String filePath) {
        // Null or empty paths count as absent without touching the file system.
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            return new File(filePath).exists();
        } catch (Exception e) { // NOSONAR
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存字符串。
     */
    public static boolean writeFile(String filePath, String content) {
        Logger.d("saveFile filePath=" + filePath + ", content:" + content);
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        try {
            File file = new File(filePath);
            // FileWriter truncates an existing file, so the content replaces the old text rather
            // than being appended. A missing parent directory makes this throw, and the method
            // returns false.
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
            return true;
        } catch (Exception e) {
            Logger.e("saveFile", e);
            return false;
        } finally {
            // The BufferedWriter is closed first so it flushes into the FileWriter before that is
            // closed. Closing the already closed FileWriter again has no effect.
            IoUtils.safeClose(bufferedWriter);
            IoUtils.safeClose(fileWriter);
        }
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean deleteFile(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * 递归删除
     */
    public static boolean deleteRecursively(File file) {
        // Children are deleted depth-first before their directory, because File.delete fails on a
        // non-empty directory. The first failing child stops the walk and returns false, and
        // deletions already made stay in place.
        if (file.isDirectory()) {
            // list returns null when the directory cannot be read. The walk then goes straight to
            // deleting the directory itself, which fails if it still has entries.
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(file, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        boolean delete = false;
        try {
            delete = file.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return delete;
    }

    /**
     * Both paths are canonicalized, so ".." segments and symbolic links are resolved before
     * comparing. A trailing "/" is added to the parent so that a sibling sharing a prefix is
     * rejected: with parent /data/a, /data/ab/x fails but /data/a/x passes. The parent is not its
     * own child, and an IOException gives false.
     */
    public static boolean isChildOf(File file, File parent) {
        try {
            String canonicalPath = file.getCanonicalPath();
            String canonicalParent = parent.getCanonicalPath();
            return canonicalPath.startsWith(canonicalParent.endsWith("/") ? canonicalParent : canonicalParent + "/");
        } catch (IOException e) {
            Logger.w(e);
        }
        return false;
    }
}
