/*
 * Builds CMS statistics events and sends them through PlatformInnerAPI.statSdk under the "sdk_cms"
 * category. The display, click and close methods turn a CMSData into a StatPayload. buildStatMap
 * then merges the payload's identifiers and the runtime monitor's info into a key-value map, and
 * reportStat stamps sdk_ver on that map and sends it. The singleton's debugEnabled and
 * runtimeMonitor fields are set through CMSStatHelper and read here on every report.
 */
package com.uc.sdk.cms.ut;

import androidx.annotation.NonNull;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * CMS 统计上报
 */
public final class StatReporter {
    /**
     * Holds a public static field that is not final, created when the holder class is first
     * loaded.
     */
    public static final class SingletonHolder {
        public static StatReporter instance = new StatReporter();
    }

    // 是否支持打开调试统计
    boolean debugEnabled = false;

    /**
     * Null until CMSStatHelper.initRuntimeMonitor assigns it; while it is null, no runtime info is
     * added.
     */
    CMSStatHelper.RuntimeMonitor runtimeMonitor;


    public final void statDisplay(String sourceName, CMSData bizData, HashMap<String, String> specifyKV) {
        // An empty sourceName or a null bizData sends nothing at all.
        if(StringUtils.isNotEmpty(sourceName) && bizData!=null){
            StatPayload payload = StatPayload.fromData(sourceName, bizData);
            reportStat("mainclient", "cms_display", buildStatMap(payload, specifyKV));
        }
    }

    public final void statClick(String sourceName, CMSData bizData, HashMap<String, String> specifyKV) {
        if(StringUtils.isNotEmpty(sourceName) && bizData!=null){
            StatPayload payload = StatPayload.fromData(sourceName, bizData);
            reportStat("mainclient", "cms_click", buildStatMap(payload, specifyKV));
        }
    }

    public final void statClose(String sourceName, CMSData bizData, HashMap<String, String> specifyKV) {
        if(StringUtils.isNotEmpty(sourceName) && bizData!=null){
            StatPayload payload = StatPayload.fromData(sourceName, bizData);
            reportStat("mainclient", "cms_close", buildStatMap(payload, specifyKV));
        }
    }


    /**
     * The fetch and receive events both go out as "cms_request"; fact_opr tells them apart
     * ("fetch" versus "cms_receive").
     */
    public static void statFetch(String type, String itemSum) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("fact_opr", "fetch");
        map.put("fact_opr_type", type);
        map.put("sum_info", itemSum);
        StatReporter.reportStat("mainclient", "cms_request", map);
    }

    public static void statReceive(String result) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("fact_opr", "cms_receive");
        map.put("opr_result", result);
        reportStat("mainclient", "cms_request", map);
    }

    /**
     * Does nothing unless debugEnabled is set; it reports under sub-name "ev_cost", with the
     * caller's name as the event type.
     */
    public final void statCost(String name, long cost) {
        if (!debugEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(8);
        map.put("cost", String.valueOf(cost));
        StatReporter.reportStat("ev_cost", name, map);
    }

    @SuppressWarnings("unchecked")
    public static void reportStat(String eventSubName, String eventTypeName,
                                  Map<String, String> statKV) {
        // A caller-supplied map is not copied: it is changed in place and keeps the added sdk_ver
        // entry afterwards.
        if (statKV == null) {
            statKV = new HashMap(4);
        }
        // sdk version
        statKV.put("sdk_ver", "1.1.2");
        StatMapBuilder statMap = StatMapBuilder.newInstance().putAll(statKV);

        // Only the send is guarded, so a failure inside statSdk is logged and never reaches the
        // business code.
        try {
            PlatformInnerAPI.statSdk("sdk_cms",eventSubName,eventTypeName,false,statMap);

        } catch (Throwable tr) {
            // 保护业务
            Logger.e(tr);
        }
    }

    /**
     * Returns customKV itself when it is non-null, so the caller's map is filled in. Payload
     * values are written after the caller's entries and replace them; for example, a custom
     * cms_data_id "x" with payload id "42" ends up "42". Runtime info is written last and can
     * replace both.
     */
    public final HashMap<String, String> buildStatMap(StatPayload payload, HashMap<String, String> customKV) {
        HashMap<String, String> statKV = customKV;
        if (statKV == null) {
            statKV = new HashMap<>(16);
        }
        // With no payload, the caller's map (or a new empty one) comes back without any CMS or
        // runtime fields.
        if (payload == null) {
            return statKV;
        }
        putIfNotEmpty(statKV, "ev_sub", payload.sourceName);
        putIfNotEmpty(statKV, "cms_res_code", payload.resultCode);

        // cms的一些参数
        putIfNotEmpty(statKV, "cms_evt", payload.mCmsEvt);
        putIfNotEmpty(statKV, "cms_app_key", payload.mAppKey);
        putIfNotEmpty(statKV, "cms_data_id", payload.mDataId);
        putIfNotEmpty(statKV, "cms_test_id", payload.mTestId);
        putIfNotEmpty(statKV, "cms_test_data_id", payload.testDataId);
        putIfNotEmpty(statKV, "cms_display_priority", payload.priority);
        putIfNotEmpty(statKV, "cms_mid", payload.midList);

        // Read into a local once, so the null check and the call below use the same monitor.
        CMSStatHelper.RuntimeMonitor monitor = runtimeMonitor;
        if (monitor != null) {
            // runtime的一些参数
            putRuntimeInfo(statKV, monitor.getRuntimeInfo());
        }

        return statKV;
    }



    /**
     * An empty key or value is skipped, leaving any existing entry for that key as it was.
     */
    private static void putIfNotEmpty(
            @NonNull HashMap<String, String> map, String key, String value) {
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Only entries whose key and value are both non-empty are copied in; a null map adds nothing.
     */
    private static void putRuntimeInfo(
            @NonNull HashMap<String, String> currentMap,
            HashMap<String, String> runtimeMap) {
        if (runtimeMap == null) {
            return;
        }
        for (Map.Entry<String, String> entry : runtimeMap.entrySet()) {
            if ((entry) != null) {
                putIfNotEmpty(currentMap, entry.getKey(), entry.getValue());
            }
        }
    }
}
