/*
 * Implements the CMS facade by delegating to shared singletons. CmsBootstrap and CMSConfigHolder
 * handle setup, ListenerRegistry holds listeners, CmsDataCache and CMSUpdateManager hold stored
 * items, CmsNotifier and CmsChecker drive updates, and ThreadManager moves work off the caller's
 * thread. init fills CMSConfigHolder and starts a preload and lifecycle tracking; after that,
 * onChangeToForeground and onChangeToBackground start and stop the checker. Reads take the chosen
 * item for a resource code and convert its items through fastjson into the caller's class. Config
 * setup, tracking and the data wipe happen only in the main process.
 */
package com.uc.sdk.cms;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.bootstrap.CmsBootstrap;
import com.uc.sdk.cms.bootstrap.CmsChecker;
import com.uc.sdk.cms.bootstrap.CmsDataCache;
import com.uc.sdk.cms.bootstrap.CmsNotifier;
import com.uc.sdk.cms.bootstrap.DataItemNotifyTask;
import com.uc.sdk.cms.bootstrap.ImagePackLoader;
import com.uc.sdk.cms.bootstrap.ListenerRegistry;
import com.uc.sdk.cms.bootstrap.ActiveItemNotifyTask;
import com.uc.sdk.cms.bootstrap.ParamConfigNotifyTask;
import com.uc.sdk.cms.bootstrap.PreloadTask;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.CMSUpdateManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.uc.sdk.cms.observer.CmsListener;
import com.uc.sdk.cms.wrapper.ListenerWrapper;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.SpUtils;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CMSServiceImpl extends CMSService {
    static CMSService INSTANCE = new CMSServiceImpl();

    private CMSServiceImpl() {
    }

    @Override
    public final void init(@NonNull Application application, @NonNull CMSConfigurator cMSConfigurator) {
        Logger.i("CMS init, version:1.1.2, commit:686a20a");
        // Runs in every process; the steps inside the if run only in the main process.
        CmsBootstrap.init(application);
        if (ProcessUtils.isMainProcess(CmsEnvironment.EnvironmentHolder.INSTANCE.getContext())) {
            CMSConfigHolder cMSConfigHolder = CMSConfigHolder.INSTANCE;
            cMSConfigHolder.configurator = cMSConfigurator;
            // The configurator's config is read once here, and its fields are copied into the
            // holder.
            CMSConfig config = cMSConfigHolder.getConfig();
            cMSConfigHolder.env = config.getEnv();
            cMSConfigHolder.appVersion = config.getAppVersion();
            cMSConfigHolder.appSubVersion = config.getAppSubVersion();
            cMSConfigHolder.prd = config.getPrd();
            cMSConfigHolder.pfid = config.getPfid();
            CmsNotifier cmsNotifier = CmsNotifier.Holder.INSTANCE;
            ThreadManager.Holder.INSTANCE.executeSingle(new PreloadTask(cmsNotifier));
            // Registers this object as the listener, so foreground and background switches reach
            // onChangeToForeground and onChangeToBackground.
            CMSLifecycleHelper.getInstance().track(application, this);
            // Posted to the main thread, so CmsBootstrap.initAfterFirstDraw runs after work
            // already queued there rather than inside init.
            ThreadManager.Holder.INSTANCE.postToMain(new Runnable() {
                @Override
                public final void run() {
                    Logger.d("updateCmsDataAfterFirstDraw");
                    CmsBootstrap.initAfterFirstDraw();
                }
            });
        }
    }

    @Override
    public final String getParamConfig(@NonNull String str, @Nullable String str2) {
        return CmsNotifier.getParamConfig(str, str2);
    }

    @Override
    public final void addParamConfigListener(@NonNull String str, @NonNull ParamConfigListener paramConfigListener) {
        addParamConfigListener(str, true, paramConfigListener);
    }

    @Override
    public final <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String str, @NonNull DataConfigListener<T> dataConfigListener) {
        addDataConfigListener(str, true, dataConfigListener);
    }

    @Override
    public final <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String str, @NonNull MultiDataConfigListener<T> multiDataConfigListener) {
        addMultiDataConfigListener(str, true, multiDataConfigListener);
    }

    @Override
    public final void addParamConfigListener(@NonNull String str, boolean z, @NonNull ParamConfigListener paramConfigListener) {
        // An empty resCode is only logged, and nothing is registered.
        if (!StringUtils.isEmpty(str)) {
            ListenerRegistry listenerRegistry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
            listenerRegistry.registerParamConfigListener(str, z, paramConfigListener);
            // The notify task is queued only after the listener is registered, and it runs through
            // ThreadManager, not on the caller's thread.
            if (z) {
                CmsNotifier cmsNotifier = CmsNotifier.Holder.INSTANCE;
                ThreadManager.Holder.INSTANCE.execute(new ParamConfigNotifyTask(cmsNotifier, str));
                return;
            }
            return;
        }
        Logger.e("addParamConfigListener error, the resCode must not be empty.");
    }

    @Override
    public final <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String str, boolean z, @NonNull DataConfigListener<T> dataConfigListener) {
        if (!StringUtils.isEmpty(str)) {
            ListenerRegistry listenerRegistry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
            listenerRegistry.registerDataConfigListener(str, z, dataConfigListener);
            // Same pattern as addParamConfigListener, using a DataItemNotifyTask.
            if (z) {
                CmsNotifier cmsNotifier = CmsNotifier.Holder.INSTANCE;
                ThreadManager.Holder.INSTANCE.execute(new DataItemNotifyTask(cmsNotifier, str));
                return;
            }
            return;
        }
        Logger.e("addDataConfigListener error, the resCode must not be empty.");
    }

    @Override
    public final <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String str, boolean z, @NonNull MultiDataConfigListener<T> multiDataConfigListener) {
        if (!StringUtils.isEmpty(str)) {
            ListenerRegistry listenerRegistry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
            listenerRegistry.registerMultiDataConfigListener(str, z, multiDataConfigListener);
            // Same pattern, using an ActiveItemNotifyTask for multi-item listeners.
            if (z) {
                CmsNotifier cmsNotifier = CmsNotifier.Holder.INSTANCE;
                ThreadManager.Holder.INSTANCE.execute(new ActiveItemNotifyTask(cmsNotifier, str));
                return;
            }
            return;
        }
        Logger.e("addMultiDataConfigListener error, the resCode must not be empty.");
    }

    @Override
    public final List<CMSDataItemDetail> getAllEffectiveCMSData() {
        ArrayList arrayList = new ArrayList();
        Iterator<Map.Entry<String, List<CMSDataItem>>> it = CmsDataCache.Holder.INSTANCE.copyCache().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<CMSDataItem>> next = it.next();
            // Null entries and entries with an empty resCode are skipped. Each other entry becomes
            // one detail whose data is the JSON of its item list; for example, key "a" with two
            // items gives resCode "a" and a two-element JSON array.
            if (next != null) {
                String key = next.getKey();
                if (!StringUtils.isEmpty(key)) {
                    CMSDataItemDetail cMSDataItemDetail = new CMSDataItemDetail();
                    cMSDataItemDetail.resCode = key;
                    cMSDataItemDetail.data = JSON.toJSONString(next.getValue());
                    arrayList.add(cMSDataItemDetail);
                }
            }
        }
        return arrayList;
    }

    @Override
    public final void onChangeToForeground() {
        Logger.d("App onChangeToForeground");
        CmsChecker.Holder.INSTANCE.startAllCheck();
    }

    @Override
    public final void onChangeToBackground() {
        Logger.d("App onChangeToBackground");
        CmsChecker cmsChecker = CmsChecker.Holder.INSTANCE;
        // Clearing checkStarted and removing handler messages 1 to 4 drops pending checks of those
        // kinds until onChangeToForeground calls startAllCheck again.
        cmsChecker.checkStarted = false;
        cmsChecker.getHandler().removeMessages(2);
        cmsChecker.getHandler().removeMessages(1);
        cmsChecker.getHandler().removeMessages(3);
        cmsChecker.getHandler().removeMessages(4);
    }

    @Override
    public final boolean forceClearAllCMSData() {
        // Outside the main process nothing is cleared and false is returned.
        if (ProcessUtils.isMainProcess(CmsEnvironment.EnvironmentHolder.INSTANCE.getContext())) {
            clearAllCaches();
            return true;
        }
        return false;
    }

    @Override
    public final String getOriginCMSDataJson(@NonNull String str) {
        return CmsDataCache.Holder.INSTANCE.getOriginCMSDataJson(str);
    }

    /**
     * Synchronization only covers queuing. The work runs later on a ThreadManager thread, so
     * callers return before the data is gone.
     */
    private synchronized void clearAllCaches() {
        ThreadManager.Holder.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                // Files are removed first, then the cms_pref preferences, then the in-memory
                // caches, and last each registered listener's own cache; the listeners stay
                // registered.
                FileUtils.deleteFile(CmsFileStore.baseDir());
                SharedPreferences preferences = SpUtils.getPreferences("cms_pref");
                if (preferences != null) {
                    try {
                        SharedPreferences.Editor edit = preferences.edit();
                        if (edit != null) {
                            edit.clear();
                            // commit writes synchronously, on this worker thread rather than the
                            // caller's.
                            edit.commit();
                        }
                    } catch (Throwable th) {
                        Logger.e(th);
                    }
                }
                CmsDataCache cmsDataCache = CmsDataCache.Holder.INSTANCE;
                Logger.d("clearAllCMSCache");
                cmsDataCache.cmsDataCache.clear();
                cmsDataCache.valueCache.clear();
                ListenerRegistry listenerRegistry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
                if (!listenerRegistry.listenerMap.isEmpty()) {
                    for (Map.Entry<String, List<ListenerWrapper>> entry : listenerRegistry.listenerMap.entrySet()) {
                        if (entry != null) {
                            List<ListenerWrapper> value = entry.getValue();
                            if (value != null && !value.isEmpty()) {
                                for (CmsListener cmsListener : value) {
                                    if (cmsListener != null) {
                                        cmsListener.clearCache();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void setDebug(boolean z) {
        // Sets both the holder flag and Logger's debug mode, so the two stay in step.
        CMSConfigHolder.INSTANCE.isDebug = z;
        Logger.setDebug(z);
    }

    @Override
    public final void setEvn(int i) {
        // Changes only CMSConfigHolder.env. In the main process, init overwrites env with
        // config.getEnv(), so a value set before init is lost.
        CMSConfigHolder.INSTANCE.env = i;
    }

    @Override
    public final <T extends BaseCMSBizData> CMSData<T> getDataConfig(@NonNull String str, @NonNull Class<T> cls) {
        CMSData<T> cMSData;
        // Returns null when CMSUpdateManager has no latest item for the resCode.
        CMSDataItem latestItem = CMSUpdateManager.getLatestItem(str);
        boolean z = false;
        if (latestItem != null) {
            cMSData = new CMSData<>();
            // When isValidItem returns true, the result is marked as an empty bucket and gets a
            // null biz list. Otherwise the items are serialized to JSON and parsed back as a list
            // of cls.
            if (CMSItemSelector.isValidItem(latestItem)) {
                z = true;
                cMSData.setEmptyBucket(true);
            }
            cMSData.setBizDataList(z ? null : JSON.parseArray(JSON.toJSONString(latestItem.items), cls));
            cMSData.parseCMSDataItem(latestItem);
        } else {
            cMSData = null;
        }
        return cMSData;
    }

    @Override
    public final <T extends BaseCMSBizData> CMSMultiData<T> getMultiDataConfig(@NonNull String str, @NonNull Class<T> cls) {
        CMSMultiData<T> cMSMultiData;
        // Unlike getDataConfig, this reads through getLatestItemFromCache and also sets the image
        // pack save path from ImagePackLoader.
        CMSDataItem latestItemFromCache = CMSUpdateManager.getLatestItemFromCache(str);
        boolean z = false;
        if (latestItemFromCache != null) {
            cMSMultiData = new CMSMultiData<>();
            if (CMSItemSelector.isValidItem(latestItemFromCache)) {
                z = true;
                cMSMultiData.setEmptyBucket(true);
            }
            cMSMultiData.setBizDataList(z ? null : JSON.parseArray(JSON.toJSONString(latestItemFromCache.items), cls));
            cMSMultiData.setImagePackSavePath(ImagePackLoader.getDataDir(str, latestItemFromCache));
            cMSMultiData.parseCMSDataItem(latestItemFromCache);
        } else {
            cMSMultiData = null;
        }
        return cMSMultiData;
    }

    @Override
    public final void removeConfigListener(@NonNull String str) {
        ListenerRegistry listenerRegistry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
        if (StringUtils.isNotEmpty(str)) {
            // Removes every listener under this resCode; an empty resCode is ignored.
            listenerRegistry.listenerMap.remove(str);
        }
    }

    @Override
    public final void removeAllConfigListener() {
        // Drops all listeners but leaves cached data in place.
        ListenerRegistry.ListenerRegistryHolder.INSTANCE.listenerMap.clear();
    }

    @Override
    public final void forceCheckUpdateAll() {
        CmsNotifier.Holder.INSTANCE.dataProvider.checkUpdateAll(null);
    }

    @Override
    public final void forceCheckUpdateAll(CMSUpdateCallback cMSUpdateCallback) {
        CmsNotifier.Holder.INSTANCE.dataProvider.checkUpdateAll(cMSUpdateCallback);
    }

    @Override
    public final void setMockCMSConfig(@NonNull CMSConfig cMSConfig) {
        CMSConfigHolder.INSTANCE.mockConfig = cMSConfig;
    }

    @Override
    public final String getDataConfigJson(@NonNull String str) {
        if (StringUtils.isEmpty(str)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        // Returns null for an empty resCode, when the cache holds no items for it, or when
        // CMSItemSelector picks none; otherwise the chosen item is serialized whole.
        List<CMSDataItem> cMSDataItems = CmsDataCache.Holder.INSTANCE.getCMSDataItems(str);
        if (cMSDataItems.isEmpty()) {
            return null;
        }
        CMSDataItem pickBestItem = CMSItemSelector.pickBestItem(str, cMSDataItems);
        if (pickBestItem == null) {
            return null;
        }
        return JSON.toJSONString(pickBestItem);
    }

    @Override
    public final String getSDKVersion() {
        // Hard-coded; it is the same value written in the init log line.
        return "1.1.2";
    }
}
