/*
 * Stores CMS data as files under the app's files directory, split by environment and then by
 * product. Each path lookup creates any missing directories. Every read and write holds the class
 * lock, so within one process they don't interleave. Reads return an empty string when the file is
 * absent or reading fails, and writes happen only in the main process.
 */
package com.uc.sdk.cms.model.storage;

import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.io.File;

public class CmsFileStore {
    public static String readDefaultCache() {
        String defaultCache = "";
        try {
            // The default cache is a fixed file name placed directly in the environment directory,
            // not under a product folder.
            String defaultCachePath = baseDir() + File.separator
                    + "0b48a05c5516bd9e";
            if (FileUtils.exists(defaultCachePath)) {
                synchronized (CmsFileStore.class) {
                    defaultCache = FileUtils.readFile(defaultCachePath);
                }
            }
        } catch (Throwable e) {
            Logger.w(e);
        }
        return defaultCache;
    }

    public static String readCache(String productId) {
        try {
            String filePath = cacheFilePath(productId);
            if (FileUtils.exists(filePath)) {
                synchronized (CmsFileStore.class) {
                    return FileUtils.readFile(filePath);
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return "";
    }

    public static void writeCache(String productId, String dataString) {
        // Other processes skip the write silently, which leaves them read-only.
        if (ProcessUtils.isMainProcess(CmsEnvironment.Holder.INSTANCE.getContext())) {
            try {
                synchronized (CmsFileStore.class) {
                    FileUtils.writeFile(cacheFilePath(productId), dataString);
                }
            } catch (Throwable e) {
                Logger.w(e);
            }
        }
    }

    /**
     * The folder name strips surrogate characters from the id, but the file name uses it
     * unchanged; for example, id p1 gives <base>/p1/p1.cms.
     */
    private static String cacheFilePath(String productId) {
        return cacheDir(productId) + File.separator
                + productId + ".cms";
    }

    public static String cacheDir(String productId) {
        String filePath = baseDir() + File.separator
                + StringUtils.removeSurrogates(productId);
        FileUtils.createDir(filePath);
        return filePath;
    }

    public static String baseDir() {
        // Layout: <filesDir>/<fixed hidden folder>/<0 or 1>.
        String path = CmsEnvironment.Holder.INSTANCE.getContext().getFilesDir()
                .getAbsolutePath()
                + File.separator
                + ".062d39fef2df6582"
                + File.separator
                + envFolderName();
        FileUtils.createDir(path);
        return path;
    }

    /**
     * 区分于目录
     *
     * @return 1:测试环境 0 : 正式环境
     */
    private static String envFolderName() {
        int testMode = CMSConfigHolder.INSTANCE.env;
        // Any nonzero env maps to "1", keeping test data apart from production data.
        return testMode == 0 ? "0" : "1";
    }
}
