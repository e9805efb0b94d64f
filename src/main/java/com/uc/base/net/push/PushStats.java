/*
 * Helpers that gather push state and network details: fillState adds the upaas state value read
 * from PushManager, reportSync builds a map describing one failed sync call, and
 * getActiveNetworkInfo looks up the current network.
 */
package com.uc.base.net.push;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public final class PushStats {

    public static void fillState(HashMap<String, String> hashmap) {
        int stateValue;
        stateValue = PushManager.Holder.instance.getStateValue("state");
        hashmap.put("upaas_state", String.valueOf(stateValue));
    }

    static void reportSync(String syncType, String bizId, String channelId, int status, String errMsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sync_type", syncType);
        map.put("biz_id", bizId);
        map.put("channel_id", channelId);
        map.put("status", String.valueOf(status));
        map.put("err_msg", errMsg);
        fillState(map);
    }

    /**
     * Returns null when the connectivity service is missing or any lookup throws, such as while
     * mContext is still null.
     */
    static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager) PushManager.Holder.instance.mContext.getSystemService(
                    "connectivity");
            if (connectivitymanager != null) {
                return connectivitymanager.getActiveNetworkInfo();
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}
