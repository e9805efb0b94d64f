/*
 * Builds and sends upgrade-SDK statistics events. Each log method assembles a string map from
 * request fields (requestParams), from returned component fields (componentParams), or from both,
 * adds an ev_id code and passes the map to send. send stamps an SDK version and hands the map to
 * the platform stat service under the sdk_upgrade_android category. Event names group the codes:
 * request uses 100 and 101, response uses 200 and 201, and download uses 300-range codes.
 */
package com.uc.upgrade;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.upgrade.core.ComponentInfo;
import com.uc.upgrade.sdk.UpgradeParam;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class UpgradeStats {

    /**
     * 发送升级SDK的统计事件
     */
    public static void send(final String evId, final Map<String, String> evValues){
        // Writes into the caller's map, so the map must be mutable; the maps built by
        // requestParams and componentParams are HashMaps.
        evValues.put("sdk_ver", "3.1");
        PlatformInnerAPI.statSdk("sdk_upgrade_android","",evId, false,
                StatMapBuilder.newInstance().put(evValues));
    }


    public static void logRequest(UpgradeParam upgradeParam, int processType) {
        Map<String, String> params = UpgradeStats.requestParams(upgradeParam);
        params.put("ev_id", String.valueOf(processType));
        UpgradeStats.send("request", params);
    }

    public static void logResponse(UpgradeParam upgradeParam, ComponentInfo upgradeResponse) {
        Map<String, String> params = UpgradeStats.requestParams(upgradeParam);
        params.putAll(componentParams(upgradeResponse));
        params.put("ev_id", "200");
        UpgradeStats.send("response", params);
    }

    public static void logDownload(ComponentInfo upgradeResponse, int processType) {
        Map<String, String> params = componentParams(upgradeResponse);
        params.put("ev_id", String.valueOf(processType));
        UpgradeStats.send("download", params);
    }

    /**
     * ev_id stays 302 whatever the error is; the actual cause travels in err_code.
     */
    public static void logDownloadError(ComponentInfo upgradeResponse, int errorCode) {
        Map<String, String> params = componentParams(upgradeResponse);
        params.put("ev_id", "302");
        params.put("err_code", String.valueOf(errorCode));
        UpgradeStats.send("download", params);
    }

    /**
     * Public so failure reporting can extend the same field set with its own error keys. Only bid
     * is URL-encoded; the other getter results go in unchanged, and a null result is stored as a
     * null value.
     */
    public static Map<String, String> requestParams(UpgradeParam upgradeParam) {
        Map<String, String> params = new HashMap<>();
        params.put("upd_type", String.valueOf(upgradeParam.getUpgradeMode()));
        params.put("child_ver", upgradeParam.getClientVersion());
        params.put("product_id", upgradeParam.getProductId());
        params.put("bid", URLEncoder.encode(upgradeParam.getBid()));
        params.put("pfid", upgradeParam.getPfid());
        params.put("lang", upgradeParam.getLanguage());
        params.put("target_product_id", upgradeParam.getSource());
        return params;
    }

    private static Map<String, String> componentParams(ComponentInfo upgradeResponse) {
        Map<String, String> params = new HashMap<>();
        params.put("name", upgradeResponse.getName());
        params.put("has_new_ver", String.valueOf(upgradeResponse.hasNewVersion()));
        params.put("cut_peak", String.valueOf(upgradeResponse.isCutPeak()));
        params.put("publish_type", String.valueOf(upgradeResponse.getPublishType()));
        params.put("ver", upgradeResponse.getVersion());
        return params;
    }
}
