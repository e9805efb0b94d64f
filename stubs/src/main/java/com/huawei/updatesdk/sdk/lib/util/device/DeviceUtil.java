// Stand-in for the Huawei update SDK's DeviceUtil: device and app facts from Android's own classes.
package com.huawei.updatesdk.sdk.lib.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.huawei.updatesdk.sdk.lib.util.HashUtil;
import com.huawei.updatesdk.sdk.lib.util.net.NetworkUtil;
import com.huawei.updatesdk.sdk.service.app.SdkContextHolder;

public final class DeviceUtil {
    /** SHA-256 of the host app's first signing certificate, or null when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getSignature() {
        Context context = SdkContextHolder.getInstance().context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures == null || info.signatures.length == 0 ? null : HashUtil.hash(info.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static int getNetworkType(Context context) {
        return NetworkUtil.getNetInfo(context);
    }

    /** Whether the host app is built debuggable. */
    public static boolean isDebuggable() {
        Context context = SdkContextHolder.getInstance().context;
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 1 when the active network is Wi-Fi, else 0. */
    public static int getWifiState() {
        return NetworkUtil.getNetInfo(SdkContextHolder.getInstance().context) == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
