/*
 * Reads the IMEI and the Wi-Fi MAC address through system services of UtilsContext.sAppContext. A
 * null answer or any thrown error becomes "".
 */
package com.uc.util.base.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.uc.util.base.context.UtilsContext;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The IMEI, or "" when the permission or the radio is missing. */
    @SuppressWarnings("deprecation")
    public static String getImei() {
        try {
            // A missing permission, a null sAppContext or a device without telephony all throw
            // here and end in the catch. UtilsContext must therefore be set before this returns
            // real values.
            TelephonyManager tm = (TelephonyManager) UtilsContext.sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getMac() {
        try {
            WifiManager wm = (WifiManager) UtilsContext.sAppContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }
}
