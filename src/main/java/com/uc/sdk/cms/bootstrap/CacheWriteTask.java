/*
 * Serializes the whole in-memory resCode-to-items map of a CmsDataCache to JSON and writes it to
 * one fixed file under the CMS base directory.
 */
package com.uc.sdk.cms.bootstrap;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;

import java.io.File;

public final class CacheWriteTask implements Runnable {
    final CmsDataCache dataCache;

    public CacheWriteTask(CmsDataCache dataCache) {
        this.dataCache = dataCache;
    }

    @Override
    public final void run() {
        String allJson = JSON.toJSONString(dataCache.cmsDataCache);
        try {
            // Holding the CmsFileStore class lock keeps this write from overlapping the directory
            // deletes in CmsDataCache.clearCache, which take the same lock. A failed write is only
            // logged.
            synchronized (CmsFileStore.class) {
                FileUtils.writeFile(CmsFileStore.baseDir()
                        + File.separator + "0b48a05c5516bd9e", allJson);
            }
        } catch (Throwable throwable) {
            Logger.w(throwable);
        }
    }
}
