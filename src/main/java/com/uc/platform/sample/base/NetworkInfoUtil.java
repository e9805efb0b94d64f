/*
 * Gathers device network details used elsewhere, such as in the CMS configuration: the IP address,
 * the mobile operator name, and a code string picked by the static secureMode flag. Both lookups
 * swallow any Throwable and return null instead.
 */
package com.uc.platform.sample.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.util.base.device.DeviceUtil;

public final class NetworkInfoUtil {

    /**
     * Read by getSecureNo; it defaults to false, so "12101" is returned until it is set.
     */
    public static boolean secureMode;

    public static String getIpAddress() {
        String ip;
        try {
            ip = DeviceUtil.getIp();
        } catch (Throwable t) {
            ip = null;
        }
        return ip;
    }

    public static String getSecureNo() {
        return secureMode ? "12100" : "12101";
    }

    public static String getOperatorName() {
        String opName;
        try {
            TelephonyManager tm = (TelephonyManager) ActivityTracker.InstanceHolder.instance.mApplication.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            opName = tm == null ? null : tm.getNetworkOperatorName();
        } catch (Throwable t) {
            opName = null;
        }
        return opName;
    }
}
