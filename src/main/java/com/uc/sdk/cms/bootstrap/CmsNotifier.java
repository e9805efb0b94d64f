/*
 * Receives CMS data results as the CMSDataCallback of its own CMSUpdateManager and fans them out,
 * first to an optional external listener and then to ListenerRegistry. For changed data it also
 * queues an effective-time timer in CmsChecker for a timed item that may take over later. The
 * initialized flag, set by PreloadTask, shortens the refresh delay once startup has finished.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.listener.callback.CMSDataCallback;
import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.CMSUpdateManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 数据监听与结果分发
public final class CmsNotifier implements CMSDataCallback {
    public CMSDataCallback listener;
    // 是否初始化完成
    volatile boolean initialized = false;

    /**
     * Built with this object as its callback, so its results come back through onDataChanged and
     * onOfflineItems.
     */
    public final CMSUpdateManager dataProvider = new CMSUpdateManager(this);

    public static final class Holder {
        public static final CmsNotifier INSTANCE = new CmsNotifier();
    }

    private CmsNotifier() {
    }

    /**
     * Falls back to defaultValue when the stored value is null or empty.
     */
    public static String getParamConfig(String resCode, String defaultValue) {
        String current = CMSUpdateManager.getConfigValue(resCode);
        return StringUtils.isEmpty(current) ? defaultValue : current;
    }

    public final void scheduleRefresh() {
        // Before initialization the check waits 3000 ms; afterwards it waits 300 ms.
        long firstDelay = this.initialized ? 300L : 3000L;
        ThreadManager.Holder.INSTANCE.schedule(new Runnable() {
            @Override
            public final void run() {
                dataProvider.checkUpdateDiff();
            }
        }, firstDelay);
    }

    @Override
    public final void onDataChanged(String resCode, List<CMSDataItem> items) {
        CMSDataCallback listener = this.listener;
        if (listener != null) {
            listener.onDataChanged(resCode, items);
        }
        CMSDataItem bestItem = CMSItemSelector.pickBestItem(resCode, items);
        // Registry listeners get the best pick before any timer work.
        ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyDataConfigChanged(resCode, bestItem);
        // Timed, usable items are gathered in priority order. Only the first one that is not the
        // current best gets a timer, and then the method returns.
        List timedItems = null;
        if(items != null && !items.isEmpty()) {
            timedItems = new ArrayList();
            List sortedItems = new ArrayList(items);
            CMSItemSelector.sortByPriority(resCode, sortedItems);
            Iterator iterator = sortedItems.iterator();
            while(iterator.hasNext()) {
                CMSDataItem item = (CMSDataItem)iterator.next();
                if (CMSItemSelector.isTimedType(item) && CMSItemSelector.isUsable(resCode, item)) {
                    timedItems.add(item);
                }
            }
        }
        if (timedItems != null) {
            Iterator iterator = timedItems.iterator();
            CMSDataItem nextItem;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                nextItem = (CMSDataItem)iterator.next();
            } while(nextItem == null || nextItem.equals(bestItem));
            if(CMSItemSelector.isTimedType(nextItem)) {
                try {
                    // Start and end are parsed as whole numbers. Bad text is logged and reported
                    // as a parse error event, and no timer is set.
                    long startTime = Long.parseLong(nextItem.startTime);
                    long endTime = Long.parseLong(nextItem.endTime);
                    CmsChecker checker = (CmsChecker.Holder.INSTANCE);
                    checker.addEffectiveTimer(resCode, startTime, endTime);
                } catch (Throwable throwable) {
                    Logger.e(throwable);
                    Map map = new HashMap(8);
                    map.put("msg", "parse_time:" + throwable.getMessage());
                    StatReporter.reportStat("ev_error", "parse", map);
                }
            }
        }

    }

    @Override
    public final void onOfflineItems(List<String> resCodeList) {
        // A null or empty list is only logged. Otherwise the external listener gets the whole
        // list, and the registry gets one call per resCode.
        if (resCodeList != null && !resCodeList.isEmpty()) {
            CMSDataCallback listener = this.listener;
            if (listener != null) {
                listener.onOfflineItems(resCodeList);
            }

            Iterator iterator = resCodeList.iterator();

            while (iterator.hasNext()) {
                String next = (String) iterator.next();
                ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyOfflineCMSItem(next);
            }
        } else {
            Logger.d("Skip notifyOfflineCMSItems.");
        }
    }
}
