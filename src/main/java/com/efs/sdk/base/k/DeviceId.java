/*
 * Supplies a per-app device identifier: a UUID read from the efsid file in the private efs
 * directory. When that file is missing or empty, a new UUID is created and written there. The
 * value is cached in a static field under a class-level double-checked lock, so later calls skip
 * the disk. The cache is treated as unset while it is empty, so an empty result leads to a retry
 * on the next call.
 */
package com.efs.sdk.base.k;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 生成设备标识（UUID）
 */
public class DeviceId {

    /**
     * Empty means not loaded yet; the volatile write makes the id visible to other threads once it
     * is set.
     */
    private static volatile String cachedId = "";

    private static String readSavedId(final Context context) {
        try {
            File appRootDir = FileDirs.getEfsDir(context);
            File idFile = new File(appRootDir, "efsid");
            if (idFile.exists()) {
                // readText returns "" for a missing or unreadable file, which getId treats the
                // same as having no saved id.
                return FileUtils.readText(idFile);
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getId(final Context context) {
        if (TextUtils.isEmpty(cachedId)) {
            synchronized (DeviceId.class) {
                if (TextUtils.isEmpty(cachedId)) {
                    // 读取已保存的id
                    cachedId = readSavedId(context);
                    if (TextUtils.isEmpty(cachedId)) {
                        // 没有则新建并保存
                        cachedId = createSavedId(context);
                    }
                }
            }
        }
        return cachedId;
    }

    private static String createSavedId(final Context context) {
        String uuid = "";
        // 最多尝试三次生成uuid
        for (int i = 0; i < 3; i++) {
            try {
                uuid = UUID.randomUUID().toString();
                if (!TextUtils.isEmpty(uuid)) {
                    break;
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            File appRootDir = FileDirs.getEfsDir(context);
            // Each process writes its own temporary file, named with its pid, and only renames it
            // to efsid once it is fully written.
            File tmp = new File(appRootDir, "efsid" + Process.myPid());
            if (tmp.exists()) {
                //删除文件
                tmp.delete();
            }
            //创建uuid文件
            tmp.createNewFile();
            //写进文件
            FileUtils.writeString(tmp, uuid);
            // If the rename fails, the temporary file is removed but the new uuid is still
            // returned and cached, so this process keeps an id that was not saved.
            if (!tmp.renameTo(new File(appRootDir, "efsid"))) {
                tmp.delete();
            }
        } catch (Exception e) {
            StringBuilder s = new StringBuilder();
            s.append("save uuid '").append(uuid).append("' error");
        }
        return uuid;
    }
}
