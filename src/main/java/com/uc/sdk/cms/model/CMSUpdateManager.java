/*
 * Fetches CMS configuration, in full or as a diff from the stored sumInfo, and applies the
 * response. Each resource code in the result is parsed on its own, split by saveFlag into items to
 * save or codes to take offline, written to CmsDataCache and CmsFileStore, and announced to the
 * CMSDataCallback and CMSMonitor. The response option reschedules the next poll through
 * CmsChecker, and the new sumInfo is stored only when no image pack download was left pending. The
 * static lastCheckTime, shared by all instances, throttles diff checks; the static getters read
 * back from CmsDataCache through CMSItemSelector.
 */
package com.uc.sdk.cms.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.bootstrap.CmsChecker;
import com.uc.sdk.cms.bootstrap.CmsDataCache;
import com.uc.sdk.cms.bootstrap.DataSaveTask;
import com.uc.sdk.cms.bootstrap.ImagePackLoader;
import com.uc.sdk.cms.bootstrap.ListenerRegistry;
import com.uc.sdk.cms.bootstrap.PendingCallback;
import com.uc.sdk.cms.bootstrap.PendingLoad;
import com.uc.sdk.cms.bootstrap.CacheWriteTask;
import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.callback.CMSDataCallback;
import com.uc.sdk.cms.listener.callback.DataChangeListener;
import com.uc.sdk.cms.listener.callback.SaveCallback;
import com.uc.sdk.cms.listener.callback.SaveCompleteListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.bean.CMSResponse;
import com.uc.sdk.cms.model.bean.CMSResponseResultItem;
import com.uc.sdk.cms.model.request.CmsDataFetcher;
import com.uc.sdk.cms.model.request.ResultCallback;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.uc.sdk.cms.ut.StatPayload;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.SpUtils;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CMSUpdateManager {
    /**
     * Wall-clock millis at which the last full or diff fetch was started. It is static, so every
     * instance shares one throttle, and starting at 0 means the first checkUpdateDiff is never
     * skipped by the 30 s rule.
     */
    private static long lastCheckTime = 0L;

    /**
     * Target of onOfflineItems and onDataChanged; for image pack codes, onDataChanged is reached
     * through the listener handed to DataSaveTask.
     */
    final CMSDataCallback updateListener;
    public final CmsDataFetcher requester;

    public CMSUpdateManager(CMSDataCallback updateListener) {
        this.updateListener = updateListener;
        this.requester = new CmsDataFetcher();
    }

    /**
     * 从缓存获取当前配置值
     *
     * @param resCode 资位
     * @return 配置值
     */
    public static String getConfigValue(String resCode) {
        // An empty code is logged and answered with null instead of reaching the cache lookup.
        if (StringUtils.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        return CmsDataCache.Holder.INSTANCE.getCMSValue(resCode);
    }

    /**
     * 获取当前资位的最新 CMSDataItem
     *
     * @return 最新 CMSDataItem；资位无效或无可用 Item 时返回 null
     */
    public static CMSDataItem getLatestItem(String resCode) {
        if (StringUtils.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        // Items come from CmsDataCache. An empty list returns null before any copying or sorting,
        // and pickBestItem also returns null when no item passes isUsable.
        List<CMSDataItem> items = CmsDataCache.Holder.INSTANCE.getCMSDataItems(resCode);
        if (items.isEmpty()) {
            return null;
        }
        return CMSItemSelector.pickBestItem(resCode, items);
    }

    /**
     * 从缓存中获取当前资位最新的 CMSDataItem。
     *
     * @return 最新 CMSDataItem；资位无效或无可用 Item 时返回 null
     */
    public static CMSDataItem getLatestItemFromCache(String resCode) {
        // Same lookup and selection as getLatestItem: the cached item list is ranked by
        // CMSItemSelector and the first usable item is returned.
        if (StringUtils.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        List<CMSDataItem> items = CmsDataCache.Holder.INSTANCE.getCMSDataItems(resCode);
        if (items.isEmpty()) {
            return null;
        }
        return CMSItemSelector.pickBestItem(resCode, items);
    }

    /**
     * 全量检查所有配置更新
     *
     * @param updateCallback 查询更新结果回调
     */
    public final void checkUpdateAll(CMSUpdateCallback updateCallback) {
        Logger.d("checkUpdateAll");

        // Stamped before the request is sent, so a checkUpdateDiff arriving within 30 s of this
        // call is skipped even if the full fetch has not answered yet.
        CMSUpdateManager.lastCheckTime = System.currentTimeMillis();
        // An empty sumInfo is passed here, where checkUpdateDiff passes the stored one; the
        // response is handled the same way apart from the completion callback.
        requester.fetch("", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.d("checkUpdateAll onSuccess=" + json);

                long startTime = System.currentTimeMillis();
                try {
                    CMSResponse response = JSON.parseObject(json, CMSResponse.class);
                    if (response == null) {
                        onParseError("parse data error: response is null.");
                        return;
                    }

                    // A non-zero code resets the next update time and returns, but the finally
                    // block still calls updateCallback.onComplete.
                    if (response.code != 0) {
                        onUpdateFail(response.code, response.msg);
                        return;
                    }

                    JSONObject result = response.result;
                    // parseResult returns null for a null or empty result, so the option handling
                    // below still runs when no resource codes came back.
                    Map<String, CMSResponseResultItem> itemsMap = parseResult(result);
                    if (itemsMap != null && !itemsMap.isEmpty()) {
                        List<String> offlineValues = new ArrayList<>();
                        // result is non-null here because parseResult only returns a non-empty map
                        // for a non-empty result; its size presizes the update map.
                        int cacheLength = result.getInnerMap().size();
                        Map<String, CMSResponseResultItem> needUpdateValues = new HashMap<>(cacheLength);
                        for (Map.Entry<String, CMSResponseResultItem> itemEntry : itemsMap.entrySet()) {
                            if (itemEntry == null) {
                                continue;
                            }
                            String key = itemEntry.getKey();
                            CMSResponseResultItem item = itemEntry.getValue();
                            if (item != null) {
                                int saveFlag = item.saveFlag;
                                // saveFlag 1 queues the code for saving and 0 marks it offline.
                                // Any other value, for example 2, is logged, and the code is
                                // neither saved nor cleared.
                                switch (saveFlag) {
                                    case 1:
                                        needUpdateValues.put(key, item);
                                        break;
                                    case 0:
                                        offlineValues.add(key);
                                        break;
                                    default:
                                        Logger.e("CMSResponseResultItem not support saveFlag: " + saveFlag);
                                        break;
                                }
                            }
                        }

                        // Offline codes are cleared and announced before the update map is saved.
                        handleOfflineItems(offlineValues);

                        // Stays empty when option is missing. If that empty value is then stored,
                        // the next checkUpdateDiff finds no sumInfo and falls back to
                        // checkUpdateAll.
                        String sumInfo = "";
                        if (response.option != null) {
                            sumInfo = response.option.sumInfo;
                        }
                        final String finalSumInfo = sumInfo;
                        // updateAndSaveItems calls this once, synchronously, at the end of its
                        // loop. isAllDataSaved is false when any code still waits for an image
                        // pack download; in that case the old sumInfo stays stored and the next
                        // diff request is made from the older value.
                        updateAndSaveItems(needUpdateValues, isAllDataSaved -> {
                            Logger.d("onSaveComplete isAllDataSaved=" + isAllDataSaved);
                            if (isAllDataSaved) {
                                Logger.d("save sumInfo=" + finalSumInfo);
                                SpUtils.putString("cms_pref", "last_updated_suminfo", finalSumInfo);
                            }
                            CmsDataCache cache = CmsDataCache.Holder.INSTANCE;
                            // 仅在主进程中异步刷新缓存
                            if (ProcessUtils.isMainProcess(CmsEnvironment.Holder.INSTANCE.getContext())) {
                                ThreadManager.Holder.INSTANCE.execute(new CacheWriteTask(cache));
                            }
                        });
                    }

                    // Handled even when the result map was empty, so every successful response
                    // that carries an option moves the next poll time.
                    if (response.option != null) {
                        long nextUpdate = response.option.nextUpdate;
                        int pollInterval = response.option.pollInterval;
                        // 重新设定下次轮询的兜底时间
                        CmsChecker.resetCheckNextUpdateTime(nextUpdate);
                        // 记录服务器下发的轮询间隔（分钟）
                        if (pollInterval <= 0) {
                            // A zero or negative interval from the server is stored as 30 minutes;
                            // for example, pollInterval -1 becomes 30.
                            pollInterval = 30;
                        }
                        Logger.d(String.format("resetCheckUpdateTimer checkInterval [%d] min", pollInterval));
                        SpUtils.putInt("cms_pref", "poll_check_interval_time", pollInterval);
                    } else {
                        // 非预期 response 返回，同样重置为默认的下次更新时间
                        Logger.e("parse response error, the option is null.");
                        CmsChecker.resetNextUpdateTimeDefault();
                    }

                    // The measured cost covers parsing, offline handling and the synchronous part
                    // of saving, but not image pack downloads scheduled for later.
                    long cost = System.currentTimeMillis() - startTime;
                    Logger.d("parse response cost:" + cost);
                    StatReporter.SingletonHolder.instance.statCost("parse_resp", cost);
                } catch (Throwable t) {
                    onParseError("parse data error:" + t.getMessage());
                    Logger.e(t);
                } finally {
                    // Runs after success, a null response, a non-zero code and parse errors alike,
                    // so onComplete does not mean the data was applied; onFail is used only for
                    // the transport failure below.
                    if (updateCallback != null) {
                        updateCallback.onComplete();
                    }
                }
            }

            // Transport failure: the next update time is reset and the caller gets the response
            // code as a string.
            @Override
            public void onFailure(int responseCode, String responseMessage) {
                onUpdateFail(responseCode, responseMessage);
                if (updateCallback != null) {
                    updateCallback.onFail(String.valueOf(responseCode), responseMessage);
                }
            }

        });
        StatReporter.statFetch("all", "");
    }

    /**
     * 增量检查配置更新（基于上次保存的 sumInfo）
     */
    public final synchronized void checkUpdateDiff() {
        Logger.d("checkUpdateDiff");

        // 距上次检查不足 30 秒时跳过
        long updateInterval = System.currentTimeMillis() - CMSUpdateManager.lastCheckTime;
        // An elapsed time below 30 000 ms skips the call; for example, a last check 20 s ago gives
        // 20 000 and returns without fetching.
        if (updateInterval < 30 * 1000L) {
            Logger.w("skip checkUpdateDiff, last check update interval less than 30s");
            return;
        }

        // 检查是否可以走增量更新
        String lastUpdatedSumInfo = SpUtils.getString("cms_pref", "last_updated_suminfo", "");
        // Without a stored sumInfo a diff has no base, so a full check runs instead, with no
        // completion callback.
        if (StringUtils.isEmpty(lastUpdatedSumInfo)) {
            Logger.d("checkUpdateDiff lastUpdatedSumInfo isEmpty.");
            checkUpdateAll(null);
            return;
        }

        // Stamped here only on the diff path; the fallback above stamps it inside checkUpdateAll.
        CMSUpdateManager.lastCheckTime = System.currentTimeMillis();
        // Parses and applies the response in the same steps as checkUpdateAll, but there is no
        // caller callback to complete; errors only reset the next update time and are logged or
        // reported.
        requester.fetch(lastUpdatedSumInfo, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.d("checkUpdateDiff onSuccess=" + json);

                long startTime = System.currentTimeMillis();
                try {
                    CMSResponse response = JSON.parseObject(json, CMSResponse.class);
                    if (response == null) {
                        onParseError("parse data error: response is null.");
                        return;
                    }

                    if (response.code != 0) {
                        onUpdateFail(response.code, response.msg);
                        return;
                    }

                    JSONObject result = response.result;
                    Map<String, CMSResponseResultItem> itemsMap = parseResult(result);
                    if (itemsMap != null && !itemsMap.isEmpty()) {
                        List<String> offlineValues = new ArrayList<>();
                        int cacheLength = result.getInnerMap().size();
                        Map<String, CMSResponseResultItem> needUpdateValues = new HashMap<>(cacheLength);
                        for (Map.Entry<String, CMSResponseResultItem> itemEntry : itemsMap.entrySet()) {
                            if (itemEntry == null) {
                                continue;
                            }
                            String key = itemEntry.getKey();
                            CMSResponseResultItem item = itemEntry.getValue();
                            if (item != null) {
                                int saveFlag = item.saveFlag;
                                switch (saveFlag) {
                                    case 1:
                                        needUpdateValues.put(key, item);
                                        break;
                                    case 0:
                                        offlineValues.add(key);
                                        break;
                                    default:
                                        Logger.e("CMSResponseResultItem not support saveFlag: " + saveFlag);
                                        break;
                                }
                            }
                        }

                        handleOfflineItems(offlineValues);

                        String sumInfo = "";
                        if (response.option != null) {
                            sumInfo = response.option.sumInfo;
                        }
                        final String finalSumInfo = sumInfo;
                        updateAndSaveItems(needUpdateValues, isAllDataSaved -> {
                            Logger.d("onSaveComplete isAllDataSaved=" + isAllDataSaved);
                            if (isAllDataSaved) {
                                Logger.d("save sumInfo=" + finalSumInfo);
                                SpUtils.putString("cms_pref", "last_updated_suminfo", finalSumInfo);
                            }
                            CmsDataCache cache = CmsDataCache.Holder.INSTANCE;
                            // 仅在主进程中异步刷新缓存
                            if (ProcessUtils.isMainProcess(CmsEnvironment.Holder.INSTANCE.getContext())) {
                                ThreadManager.Holder.INSTANCE.execute(new CacheWriteTask(cache));
                            }
                        });
                    }

                    if (response.option != null) {
                        long nextUpdate = response.option.nextUpdate;
                        int pollInterval = response.option.pollInterval;
                        // 重新设定下次轮询的兜底时间
                        CmsChecker.resetCheckNextUpdateTime(nextUpdate);
                        // 记录服务器下发的轮询间隔（分钟）
                        if (pollInterval <= 0) {
                            pollInterval = 30;
                        }
                        Logger.d(String.format("resetCheckUpdateTimer checkInterval [%d] min", pollInterval));
                        SpUtils.putInt("cms_pref", "poll_check_interval_time", pollInterval);
                    } else {
                        // 非预期 response 返回，同样重置为默认的下次更新时间
                        Logger.e("parse response error, the option is null.");
                        CmsChecker.resetNextUpdateTimeDefault();
                    }

                    long cost = System.currentTimeMillis() - startTime;
                    Logger.d("parse response cost:" + cost);
                    StatReporter.SingletonHolder.instance.statCost("parse_resp", cost);
                } catch (Throwable t) {
                    onParseError("parse data error:" + t.getMessage());
                    Logger.e(t);
                }
            }

            @Override
            public void onFailure(int responseCode, String responseMessage) {
                // A failed diff request is only logged, and the default next update is
                // rescheduled.
                onUpdateFail(responseCode, responseMessage);
            }

        });
        StatReporter.statFetch("diff", lastUpdatedSumInfo);
    }

    /**
     * Shared by both fetch paths for transport failures and non-zero response codes; it
     * reschedules the default next update time before logging.
     */
    static void onUpdateFail(int code, String msg) {
        CmsChecker.resetNextUpdateTimeDefault();
        Logger.e("CMS request update fail, code:" + code + ", msg:" + msg);
    }

    /**
     * Used for null responses and exceptions. Besides rescheduling, it reports an ev_error stat
     * that carries the message.
     */
    static void onParseError(String msg) {
        Logger.e("CMS request update error: data exception.");
        CmsChecker.resetNextUpdateTimeDefault();
        Map<String, String> param = new HashMap<>(8);
        param.put("msg", msg);
        StatReporter.reportStat("ev_error", "parse", param);
    }

    /**
     * 解析并整理请求返回的配置结果集
     */
    private static Map<String, CMSResponseResultItem> parseResult(JSONObject result) {
        // Returns null for a missing or empty result, and otherwise a map, which can still be
        // empty if every entry is skipped or fails.
        if (result == null || result.getInnerMap().isEmpty()) {
            Logger.d("Skip parseCMSResult, the result is null");
            return null;
        }
        int cacheLength = result.getInnerMap().size();
        Map<String, CMSResponseResultItem> items = new HashMap<>(cacheLength);
        for (Map.Entry<String, Object> entry : result.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            // 单个资位解析出错不影响其他资位，所以每个资位独立处理
            try {
                // Each value is serialized back to JSON and parsed as CMSResponseResultItem inside
                // its own try block, so one malformed code is reported and skipped while the rest
                // are kept.
                String itemJson = JSON.toJSONString(entry.getValue());
                if (StringUtils.isEmpty(itemJson)) {
                    Logger.w("CMSResultItemJson is empty");
                    continue;
                }
                CMSResponseResultItem cmsResultItem = JSON.parseObject(itemJson, CMSResponseResultItem.class);
                if (cmsResultItem != null) {
                    items.put(key, cmsResultItem);
                }
            } catch (Throwable t) {
                Logger.w(t);
                Map<String, String> errParam = new HashMap<>(8);
                errParam.put("msg", "parse_result:" + t.getMessage());
                StatReporter.reportStat("ev_error", "parse", errParam);
            }
        }
        return items;
    }

    /**
     * 更新并保存已解析好的 CMS 配置项集合。
     * <p>
     * 含图片包的资位在图片包资源就绪后再保存，其余资位直接写入缓存。
     *
     * @param needUpdateValues 需要更新的 {@code resCode → CMSResponseResultItem} 映射集合
     * @param complete         处理完成后的回调，参数表示是否全部保存完成
     */
    final void updateAndSaveItems(Map<String, CMSResponseResultItem> needUpdateValues, SaveCompleteListener complete) {
        // Nothing to save counts as fully saved, so the caller still stores the new sumInfo.
        if (needUpdateValues.isEmpty()) {
            Logger.d("Skip updateAndSaveCMSDataItems, the needUpdateItems is empty.");
            complete.onSaveComplete(true);
            return;
        }
        boolean isAllDataSaved = true;
        for (Map.Entry<String, CMSResponseResultItem> entry : needUpdateValues.entrySet()) {
            if (entry == null) {
                continue;
            }
            String resCode = entry.getKey();
            CMSResponseResultItem resultItem = entry.getValue();
            if (StringUtils.isEmpty(resCode)) {
                continue;
            }
            // Callers only insert non-null items. A code without resData, or with an empty data
            // list, is skipped, is not reported as received and does not affect isAllDataSaved.
            if (resultItem.resData == null) {
                continue;
            }
            List<CMSDataItem> data = resultItem.resData.data;
            if (data == null || data.isEmpty()) {
                continue;
            }
            // Only the first item decides the path. If it carries an image pack, the whole list
            // goes through the image path; otherwise the whole list is stored directly, even when
            // later items have packs.
            if (CMSItemSelector.hasImagePack(data.get(0))) {
                boolean saveTaskScheduled = false;
                CmsDataCache cache = CmsDataCache.Holder.INSTANCE;
                // Forwards the same two notifications the plain path sends, but they are issued by
                // the DataSaveTask callback rather than here.
                DataChangeListener dataChangeListener = (resCodeTmp, finalValues) -> {
                    updateListener.onDataChanged(resCodeTmp, finalValues);
                    CMSMonitor.getInstance().notifyCMSDataChanged(resCodeTmp, false);
                };
                ImagePackLoader loader = ImagePackLoader.ImagePackLoaderHolder.INSTANCE;
                SaveCallback callback = new DataSaveTask(cache, dataChangeListener);
                if (data != null && !data.isEmpty()) {
                    // 图片包资源未就绪、需要先下载的 Item
                    List<CMSDataItem> resourceNotReady = new ArrayList<>();
                    // 图片包资源已就绪的 Item
                    List<CMSDataItem> resourceReady = new ArrayList<>();
                    for (CMSDataItem item : data) {
                        if (item == null) {
                            continue;
                        }
                        // Null items are dropped; the rest are split by whether ImagePackLoader
                        // already has the resource for this code.
                        if (loader.isResourceReady(resCode, item)) {
                            resourceReady.add(item);
                        } else {
                            resourceNotReady.add(item);
                        }
                    }
                    // If any item lacks its resource, PendingCallback holds the ready items and
                    // PendingLoad, which is given that callback, loads the missing ones. The save
                    // is therefore deferred, and this code counts as not yet saved.
                    if (!resourceNotReady.isEmpty()) {
                        saveTaskScheduled = true;
                        PendingCallback newCallback = new PendingCallback(loader, resourceReady, callback);
                        PendingLoad load = new PendingLoad(loader, resourceNotReady, resCode, newCallback);
                        // The download is run after a 150 ms delay on ThreadManager.
                        ThreadManager.Holder.INSTANCE.schedule(load, 150L);
                        ImagePackLoader.reportDownloadStart(resCode, resourceNotReady);
                    } else {
                        // All resources are present, so the ready items are handed to the save
                        // callback at once.
                        callback.onSaved(resCode, resourceReady);
                    }
                } else {
                    callback.onSaved(resCode, data);
                }
                // The full data list is persisted immediately, including items whose image pack is
                // still being downloaded.
                if (StringUtils.isNotEmpty(resCode)) {
                    // 持久化资位配置
                    CmsFileStore.writeCache(resCode, JSON.toJSONString(data));
                }
                if (saveTaskScheduled) {
                    // 需等待图片下载后异步保存时，视为未全部保存完成
                    isAllDataSaved = false;
                }
            } else {
                // 没有图片包
                CmsDataCache cache = CmsDataCache.Holder.INSTANCE;
                // Items are put into the cache and the code's value cache entry is removed before
                // the file write and the listeners, so notifications follow the cache update.
                cache.putCMSDataItems(resCode, data);
                cache.removeValueCache(resCode);
                // 持久化资位配置
                if (StringUtils.isNotEmpty(resCode)) {
                    CmsFileStore.writeCache(resCode, JSON.toJSONString(data));
                }
                updateListener.onDataChanged(resCode, data);
                CMSMonitor.getInstance().notifyCMSDataChanged(resCode, false);
            }
            // Receipt is reported for every code that reached a save path, including codes whose
            // image packs are still downloading.
            reportReceived(resCode, data);
        }
        // Called once per invocation, synchronously, after the loop; it is false if at least one
        // download was scheduled.
        complete.onSaveComplete(isAllDataSaved);
    }

    /**
     * One cms_receive stat is sent per non-null item when the code is non-empty, then CMSMonitor
     * is told once with the whole list, nulls included.
     */
    private static void reportReceived(String resCode, List<CMSDataItem> items) {
        for (CMSDataItem item : items) {
            StatReporter reporter = StatReporter.SingletonHolder.instance;
            if (StringUtils.isNotEmpty(resCode) && item != null) {
                StatReporter.reportStat("mainclient",
                        "cms_receive",
                        reporter.buildStatMap(
                                StatPayload.fromDataItem(resCode, item),
                                null));
            }
        }
        CMSMonitor.getInstance().notifyCMSDataReceive(resCode, items);
    }

    /**
     * 处理下线或不存在的资位
     *
     * @param offlineItems 下线或不存在的资位 code 列表
     */
    final void handleOfflineItems(final List<String> offlineItems) {
        if (offlineItems.isEmpty()) {
            Logger.d("Skip handleOfflineCMSItems, the offlineItems is empty.");
            return;
        }

        // The callback gets the whole list first, then each non-empty code has its cache cleared;
        // a failure while clearing one code is logged and the loop continues.
        updateListener.onOfflineItems(offlineItems);
        for (String offlineItem : offlineItems) {
            if (StringUtils.isNotEmpty(offlineItem)) {
                try {
                    CmsDataCache.Holder.INSTANCE.clearCache(offlineItem);
                } catch (Throwable t) {
                    Logger.w(t);
                }
            }
            // CMSMonitor is notified with the offline flag for every entry, including empty codes
            // that skipped cache clearing.
            CMSMonitor.getInstance().notifyCMSDataChanged(offlineItem, true);
        }
    }

    public static void checkUpdate(String resCode) {
        if (StringUtils.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return;
        }

        Logger.d("checkUpdate resCode: " + resCode);
        // Reads through getCachedItems rather than getCMSDataItems. The best usable item, or null
        // if there is none, is pushed to registered listeners before the resource files for the
        // listed items are deleted.
        List<CMSDataItem> itemList = CmsDataCache.Holder.INSTANCE.getCachedItems(resCode);
        CMSDataItem validItem = CMSItemSelector.pickBestItem(resCode, itemList);
        ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyDataConfigChanged(resCode, validItem);
        CmsDataCache cache = CmsDataCache.Holder.INSTANCE;
        cache.deleteResourceFiles(resCode, itemList);
    }

}
