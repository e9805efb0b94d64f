/*
 * Resolves the SDK's directory tree under the app-private "efs" directory. Each id gets a module
 * directory, in which "ready" and "upload" are created on demand. "efs_cst" and "efs_config" are
 * returned as paths but never created. getModuleDir caches the root, while getEfsDir looks it up
 * on every call.
 */
package com.efs.sdk.base.k;

import android.content.Context;

import java.io.File;

public class FileDirs {

    /**
     * Set from the first context passed to getModuleDir and never reset.
     */
    private static File dirCache;

    public static File getEfsDir(final Context context) {
        File efsDir = context.getDir("efs", Context.MODE_PRIVATE);
        if (!efsDir.exists()) {
            efsDir.mkdirs();
        }
        return efsDir;
    }

    public static File getModuleDir(final Context context, String id) {
        if (dirCache == null) {
            synchronized (FileDirs.class) {
                if (dirCache == null) {
                    dirCache = getEfsDir(context);
                }
            }
        }
        // The id is used directly as a child path, e.g. id "abc" gives efs/abc; mkdirs also
        // creates any nested parts the id contains.
        File dir = new File(dirCache, id);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCstDir(final Context context, String id) {
        File moduleDir = getModuleDir(context, id);
        // Only the File object is built; callers must create efs_cst themselves if they need it to
        // exist.
        return new File(moduleDir, "efs_cst");
    }

    public static File getConfigDir(final Context context, String id) {
        File moduleDir = getModuleDir(context, id);
        return new File(moduleDir, "efs_config");
    }

    public static File getReadyDir(final Context context, String id) {
        File moduleDir = getModuleDir(context, id);
        File readyDir = new File(moduleDir, "ready");
        if (!readyDir.exists()) {
            readyDir.mkdirs();
        }
        return readyDir;
    }

    public static File getUploadDir(final Context context, String id) {
        File moduleDir = getModuleDir(context, id);
        File uploadDir = new File(moduleDir, "upload");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        return uploadDir;
    }
}
