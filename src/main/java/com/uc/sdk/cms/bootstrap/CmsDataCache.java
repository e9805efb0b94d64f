/*
 * Keeps CMS data items per resCode in memory and serves single values and raw JSON from them. The
 * map is filled lazily from per-resCode files or in bulk from one combined JSON. Reads go to
 * memory first, then to CmsFileStore, with expired items filtered before storing on the lazy path.
 * Empty lists are never stored, so an absent key means either not loaded or nothing usable.
 * valueCache memoizes the picked value string per resCode and is dropped by clearCache and
 * deleteResourceFiles.
 */
package com.uc.sdk.cms.bootstrap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据缓存
 */
public final class CmsDataCache {
    // 内存缓存 resCode -> cms data items
    public ConcurrentHashMap<String, List<CMSDataItem>> cmsDataCache = new ConcurrentHashMap<>();

    // 单实例 resCode -> value
    public ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();

    /**
     * Guards preloadAllCMSDataItems so that the preload body runs once per instance.
     */
    boolean preloaded = false;

    public static final class Holder {
        public static final CmsDataCache INSTANCE = new CmsDataCache();
    }

    private CmsDataCache() {
    }

    /**
     * Resolution order: valueCache, then CMSItemSelector's best pick among the items, then the
     * "value" string of the pick's first JSON object, which is memoized. A null or empty resCode,
     * no items, or no pick gives null.
     */
    public final String getCMSValue(String resCode) {
        if (StringUtils.isEmpty(resCode)) {
            return null;
        } else {
            String item = (String) this.valueCache.get(resCode);
            if (!StringUtils.isEmpty(item)) {
                return item;
            } else {
                // Never null, because getCMSDataItems returns an empty list when nothing loads.
                List value = this.getCMSDataItems(resCode);
                if (value.isEmpty()) {
                    return null;
                } else {
                    CMSDataItem item1 = CMSItemSelector.pickBestItem(resCode, value);
                    if (item1 == null) {
                        return null;
                    } else if (item1.items != null && !item1.items.isEmpty()) {
                        JSONObject jsonObject = (JSONObject) item1.items.get(0);
                        if (jsonObject != null) {
                            item = jsonObject.getString("value");
                            if (item != null) {
                                this.valueCache.put(resCode, item);
                                return item;
                            }
                        }

                        // With no usable value, this returns whatever the valueCache lookup gave,
                        // which was null or empty.
                        return item;
                    } else {
                        return item;
                    }
                }
            }
        }
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the cached list.
     */
    public final List<CMSDataItem> getCMSDataItems(String resCode) {
        List result = new ArrayList();
        List value = this.loadCMSDataItems(resCode);
        if (value != null && !value.isEmpty()) {
            result.addAll(value);
        }

        return result;
    }

    /**
     * Falls back to the per-resCode file when memory has nothing. Returns null when the file text
     * is empty, otherwise the filtered list, which may be empty. An empty result is not stored, so
     * the next call reads the file again.
     */
    final List<CMSDataItem> loadCMSDataItems(String resCode) {
        List<CMSDataItem> items = this.cmsDataCache.get(resCode);
        if (items == null || items.isEmpty()) {
            String json = CmsFileStore.readCache(resCode);
            if (StringUtils.isEmpty(json)) {
                return null;
            }

            // Expired items are dropped before caching; the bulk JSON path in preload stores its
            // lists without this filter.
            items = CMSItemSelector.filterExpired(JSON.parseArray(json, CMSDataItem.class));
            this.putCMSDataItems(resCode, items);
        }

        return items;
    }

    /**
     * Returns empty text when the read throws; the elapsed time is reported as load_cms_file
     * either way.
     */
    static String loadAllCMSJson() {
        long start = System.currentTimeMillis();
        String cmsText="";
        try {
            cmsText = CmsFileStore.readDefaultCache();
        } catch (Throwable throwable) {
            Logger.e("getAllCMSDataItemsJsonStr", throwable);
        }
        long cost = System.currentTimeMillis() - start;
        Logger.d("load all cms file cost:" + cost);
        StatReporter.SingletonHolder.instance.statCost("load_cms_file", cost);
        return cmsText;
    }

    /**
     * Loads from two sources. First comes the combined JSON, whose top-level keys are resCodes
     * mapped to item arrays, stored as parsed. Then comes each subdirectory of the base directory,
     * whose first .cms file names a resCode; that resCode is loaded through loadCMSDataItems only
     * if the combined JSON did not supply it. Listeners are notified afterwards on a pool thread.
     */
    public final void preloadAllCMSDataItems() {
        Logger.d("preloadAllCMSDataItems");
        if (!this.preloaded) {
            this.preloaded = true;
            long start = System.currentTimeMillis();
            Logger.d("loadLastEffectiveCMSData");
            String allJson = loadAllCMSJson();
            if (StringUtils.isNotEmpty(allJson)) {
                try {
                    // Each value is re-serialized and parsed as a CMSDataItem array. One bad entry
                    // ends the rest of the loop, since the catch sits outside it.
                    for (Map.Entry<String, Object> entry : JSON.parseObject(allJson).entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            if (!StringUtils.isEmpty(key)) {
                                this.putCMSDataItems(key, JSON.parseArray(JSON.toJSONString(entry.getValue()), CMSDataItem.class));
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.e(throwable);
                }
            }
            Logger.d("applyLocalConfigCMSData");
            File[] dirs = new File(CmsFileStore.baseDir()).listFiles();
            if (dirs != null && dirs.length != 0) {
                for (File dir : dirs) {
                    if (dir != null && dir.isDirectory()) {
                        File[] cmsFiles = dir.listFiles(new FilenameFilter() {
                            @Override
                            public final boolean accept(File file, String name) {
                                return name.endsWith(".cms");
                            }
                        });
                        if (cmsFiles == null || cmsFiles.length == 0) {
                            continue;
                        }
                        // Example: a file named banner.cms gives the resCode banner; only
                        // cmsFiles[0] is used per directory.
                        String resCode = cmsFiles[0].getName().replace(".cms", "");
                        if (!StringUtils.isEmpty(resCode) && !this.cmsDataCache.containsKey(resCode)) {
                            this.loadCMSDataItems(resCode);
                        }
                    }
                }
            }
            long cost = System.currentTimeMillis() - start;
            Logger.d("pre load cost:" + cost);
            StatReporter.SingletonHolder.instance.statCost("pre_load", cost);
            // Notification is skipped when no listener is registered or nothing was loaded.
            if (!ListenerRegistry.ListenerRegistryHolder.INSTANCE.listenerMap.isEmpty() && !this.cmsDataCache.isEmpty()) {
                Logger.d("preload complete, notify data change.");
                ThreadManager.Holder.INSTANCE.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // Only resCodes that have listeners are notified, each with its best pick
                        // among the cached items.
                        Set<String> resCodes = ((AbstractMap<String, ?>) ListenerRegistry.ListenerRegistryHolder.INSTANCE.listenerMap).keySet();
                        if (resCodes != null && !resCodes.isEmpty()) {
                            for (String resCode : resCodes) {
                                if (!StringUtils.isEmpty(resCode)) {
                                    List<CMSDataItem> items = cmsDataCache.get(resCode);
                                    if (items != null && !items.isEmpty()) {
                                        CMSDataItem item = CMSItemSelector.pickBestItem(resCode, items);
                                        if (item != null) {
                                            ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyDataConfigChanged(resCode, item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                Logger.d("preload complete, skip notify data change.");
            }
        }
    }

    public final void putCMSDataItems(String resCode, List<CMSDataItem> items) {
        // A null or empty resCode, or a null or empty list, is ignored, so a key is never mapped
        // to an empty list.
        if (StringUtils.isNotEmpty(resCode) && items != null && !items.isEmpty()) {
            this.cmsDataCache.put(resCode, items);
        }

    }

    /**
     * A shallow copy: the map is new, but the item lists are the same objects.
     */
    public final ConcurrentHashMap<String, List<CMSDataItem>> copyCache() {
        return new ConcurrentHashMap(this.cmsDataCache);
    }

    /**
     * Reads memory only; unlike getCMSDataItems it never reads files and may return null.
     */
    public final List<CMSDataItem> getCachedItems(String resCode) {
        return (List) this.cmsDataCache.get(resCode);
    }

    /**
     * Returns empty text for an empty resCode, for no items, or when serialization fails.
     */
    public final String getOriginCMSDataJson(String resCode) {
        if (StringUtils.isEmpty(resCode)) {
            return "";
        } else {
            List items = this.getCMSDataItems(resCode);
            if (items.isEmpty()) {
                return "";
            } else {
                try {
                    return JSON.toJSONString(items);
                } catch (Throwable throwable) {
                    Logger.e(throwable);
                    return "";
                }
            }
        }
    }

    /**
     * Clears the memory entry, the memoized value and the resCode's directory, whose name is
     * resCode with surrogates removed.
     */
    public final synchronized void clearCache(String resCode) {
        Logger.d("clearCMSCache resCode " + resCode);
        if (StringUtils.isNotEmpty(resCode)) {
            this.cmsDataCache.remove(resCode);
            this.removeValueCache(resCode);
            String resDir = CmsFileStore.baseDir() + File.separator + StringUtils.removeSurrogates(resCode);
            if (FileUtils.exists(resDir)) {
                synchronized (CmsFileStore.class) {
                    FileUtils.deleteFile(resDir);
                }
            }
        }
    }

    public final void removeValueCache(String resCode) {
        if (StringUtils.isNotEmpty(resCode)) {
            this.valueCache.remove(resCode);
        }

    }

    /**
     * Deletes the data directory of each non-null item that CMSItemSelector reports as expired;
     * unexpired and null items are skipped. The memoized value is dropped even when items is null.
     */
    public final synchronized void deleteResourceFiles(String resCode, List<CMSDataItem> items) {
        if (StringUtils.isNotEmpty(resCode)) {
            // Holder.INSTANCE is this same object, since the constructor is private.
            CmsDataCache cache = CmsDataCache.Holder.INSTANCE;
            cache.removeValueCache(resCode);
            if (items != null) {
                Iterator iterator = items.iterator();

                while (true) {
                    CMSDataItem item;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            item = (CMSDataItem) iterator.next();
                        } while (item == null);
                    } while (!CMSItemSelector.isExpired(item));

                    String dir = ImagePackLoader.getDataDir(resCode, item);
                    if (StringUtils.isNotEmpty(dir)) {
                        Logger.d("deleteResource:" + dir);
                        FileUtils.deleteRecursively(new File(dir));
                    }
                }
            }
        }
    }
}
