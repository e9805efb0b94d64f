/*
 * File helpers for the SDK: quiet closing, move-by-copy, whole-file writes and reads, recursive
 * delete, folder size and listing, and building report file names. Several of them swallow I/O
 * errors and report failure through their result instead, such as false or an empty string.
 * copyFile also deletes its source even after a failed copy.
 */
package com.efs.sdk.base.k;

import android.os.Process;

import com.efs.sdk.base.a.Env;
import com.efs.sdk.base.f.Message;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class FileUtils {

    /**
     * Shared source of the random suffix in buildName.
     */
    private final static Random random = new Random();

    /**
     * Null-safe; any error from close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 复制文件，之后删除源文件
     */
    public static void copyFile(File src, File desFic) {
        // Data is copied in 524288-byte (512 KiB) chunks.
        byte[] buf = new byte[512 * 1024];
        File parent = desFic.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // When the destination is an existing directory, the source keeps its name inside it, e.g.
        // copying a.log to upload gives upload/a.log.
        if (desFic.isDirectory()) {
            desFic = new File(desFic, src.getName());
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(desFic);
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (Exception e) {
            // 复制失败也删除源文件
        } catch (Throwable t) {
            // Only throwables that are not Exceptions skip the delete: the streams are closed and
            // the throwable is rethrown, leaving the source in place. An Exception is swallowed
            // above, and the source is then deleted below even though the copy did not finish.
            closeQuietly(is);
            closeQuietly(os);
            throw t;
        }
        // Both streams are closed before the source is deleted, so it is not held open while it is
        // removed.
        closeQuietly(is);
        closeQuietly(os);
        deleteRecursive(src);
    }

    //将字符串转成文件
    public static boolean writeString(File file, String string) {
        // Encodes with the platform default charset; returns false when the write fails.
        return writeBytes(file, string.getBytes());
    }

    /**
     * Replaces the whole file. It returns true only after write and flush succeed and false on any
     * Throwable; the stream is closed either way.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            return true;
        } catch (Throwable t) {
            StringBuilder s = new StringBuilder();
            s.append("write file error").append(", filename is ").append(file.getName());
        } finally {
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    //创建文件名
    public static String buildName(Message message2) {
        // Name pattern is type_tag_seq_channel_pid_random_session, e.g. type perf, tag t, seq 3,
        // channel 0, pid 1234, random 42 and session s give perf_t_3_0_1234_42_s. The random part
        // ranges from 0 to 9999.
        StringBuilder name = new StringBuilder();
        //创建命名规则
        name.append(message2.header.type);
        name.append("_").append(message2.header.tag);
        name.append("_").append(message2.header.seq);
        name.append("_").append(message2.header.channel);
        name.append("_").append(Process.myPid());
        name.append("_").append(random.nextInt(10000));
        name.append("_").append(Env.getSession());
        return name.toString();
    }

    //递归删除文件夹
    public static void deleteRecursive(File fileOrDirectory) {
        // Null and non-existent paths are ignored.
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }

        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null on an I/O error; the children are then skipped, and deleting
            // a non-empty directory below will fail.
            File[] childFiles = fileOrDirectory.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (File child : childFiles) {
                    deleteRecursive(child);
                }
            }
        }

        // The result of delete is ignored, so anything that could not be removed stays without
        // notice.
        fileOrDirectory.delete();
    }

    /**
     * Returns "" both for a missing file and on any read error, never partial text, because data
     * is assigned only after the whole loop finishes.
     */
    public static String readText(File file) {
        if (!file.exists()) {
            return "";
        }
        String data = "";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buf = new byte[1024];
            StringBuilder sb = new StringBuilder();

            int tmp = inputStream.read(buf);
            while (tmp > 0) {
                sb.append(new String(buf, 0, tmp));
                tmp = inputStream.read(buf);
            }
            data = sb.toString();
        } catch (Throwable ignored) {
        } finally {
            closeQuietly(inputStream);
        }
        return data;
    }

    // 整个文件夹的大小
    public static long totalSize(File file) {
        // Sums file lengths recursively; an unlistable directory counts as 0. For example, a
        // folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
        long size = 0L;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return 0L;
            }
            for (File f : files) {
                size += totalSize(f);
            }
        } else {
            size += file.length();
        }
        return size;
    }

    // 遍历文件夹下的所有文件
    public static List<File> listAllFiles(File dir) {
        // Collects regular files depth-first through subdirectories. A file argument, or an empty
        // or unlistable directory, yields an immutable empty list, so callers must not modify the
        // result.
        if (dir.isFile()) {
            return Collections.emptyList();
        }
        File[] allFiles = dir.listFiles();
        if (allFiles == null || allFiles.length <= 0) {
            return Collections.emptyList();
        }
        List<File> files = new ArrayList<>();
        for (File file : allFiles) {
            if (file.isFile()) {
                files.add(file);
            } else {
                files.addAll(listAllFiles(file));
            }
        }
        return files;
    }
}
