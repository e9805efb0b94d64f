/*
 * Extracts a zip archive into a directory, and separately checks that each entry of an archive
 * exists in a directory. Both walk the archive in entry order with ZipInputStream and throw
 * SecurityException for any entry name containing "../". unzip lets that exception and any I/O
 * error reach the caller; checkUnzipComplete turns every failure into false.
 */
package com.uc.sdk.cms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    /**
     * Entries are written in archive order, and files of the same name are overwritten. Files
     * extracted before a thrown exception stay on disk. An entry that resolves outside the target
     * ends the loop without an exception, so a normal return does not mean every entry was
     * written.
     */
    public static void unzip(String zipPath, String unzipResultDir) throws Throwable {
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new FileInputStream(zipPath));
            while (true) {
                ZipEntry zipEntry = inputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String zipEntryName = zipEntry.getName();
                if (zipEntryName.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                } else if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    String folderName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    // Directory entry names end in "/", which the line above strips: "img/"
                    // becomes the folder "img" under the target.
                    File folder = new File(unzipResultDir + File.separator + folderName);
                    //noinspection ResultOfMethodCallIgnored
                    folder.mkdirs();
                } else {
                    // The entry name is appended as given. The containment check that follows
                    // canonicalizes this path, resolving ".." segments and symbolic links before
                    // comparing.
                    File file = new File(unzipResultDir + File.separator + zipEntryName);
                    // 条目不在目标目录内时停止解压
                    if (!FileUtils.isChildOf(file, new File(unzipResultDir))) {
                        break;
                    }
                    // Parent folders are created here because an archive need not list directory
                    // entries before the files inside them, or at all.
                    if (!file.getParentFile().exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.getParentFile().mkdirs();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream outputStream = null;
                    try {
                        // FileOutputStream truncates an existing file, so extracting again over an
                        // earlier result replaces it.
                        outputStream = new FileOutputStream(file);
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // end of the archive, so the loop below copies exactly one entry's bytes.
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inputStream.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            outputStream.write(buffer, 0, len);
                            outputStream.flush();
                        }
                    } finally {
                        IoUtils.safeClose(outputStream);
                    }
                }
            }
        } finally {
            IoUtils.closeStream(inputStream);
        }
    }

    /**
     * Only existence is checked, not size or contents, so a truncated file still passes. The first
     * absent file or folder logs its path and returns false at once, and any throw while reading
     * the archive also gives false.
     */
    public static boolean checkUnzipComplete(String zipPath, File unzipResultDir) {
        File zipFile = new File(zipPath);
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new FileInputStream(zipFile));
            while (true) {
                ZipEntry zipEntry = inputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String zipEntryName = zipEntry.getName();
                if (zipEntryName.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                } else {
                    // The candidate path is built under the zip file's own path. Only entries
                    // whose canonical form stays under it are looked up in unzipResultDir; the
                    // rest are passed over without failing the check.
                    File file = new File(zipPath + File.separator + zipEntryName);
                    if (FileUtils.isChildOf(file, zipFile)) {
                        if (zipEntry.isDirectory()) {
                            //获取部件的文件夹名
                            zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                        }
                        // Directory names had their trailing "/" removed above, so "img/" is
                        // looked up as unzipResultDir/img.
                        File unzipFile = new File(unzipResultDir, zipEntryName);
                        if (!unzipFile.exists()) {
                            Logger.d("checkFileUnzipComplete fail, not exists file:" + unzipFile.getAbsolutePath());
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeStream(inputStream);
        }
        return true;
    }
}
