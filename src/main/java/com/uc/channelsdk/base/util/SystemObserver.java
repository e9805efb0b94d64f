/*
 * Static getters that read Build, Settings, PackageManager, WindowManager and the network
 * interfaces. Most turn nulls or failures into "", but getRealScreenSize returns null on failure,
 * and getPackageName returns "" only for a null context.
 */
package com.uc.channelsdk.base.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device and package facts for requests and stats; unreadable ones come back as "". */
public final class SystemObserver {
    private SystemObserver() {
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can be null in a manifest. A missing package, or a null context, lands
            // in the catch, so both give "".
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOS() {
        return "android";
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * getRealMetrics gives the full display size, including areas used by system bars, and width
     * and height follow the current rotation. It returns null on any failure, so callers must
     * check the result.
     */
    public static Point getRealScreenSize(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return new Point(dm.widthPixels, dm.heightPixels);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order and skips IPv6. If
     * getNetworkInterfaces returns null, Collections.list throws and the catch gives "".
     */
    public static String getLocalIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Apps cannot read the MAC since Android 6; the value is left empty. */
    public static String getMacAddress(boolean noColon) {
        return "";
    }

    /** Device ids need a privileged permission on current Android; left empty. */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getIMSI(Context context) {
        return "";
    }

    public static String getPhoneBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * ANDROID_ID can be null, and that is turned into "".
     */
    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBuildId() {
        return Build.ID == null ? "" : Build.ID;
    }

    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String generateDefaultUA() {
        // Reads the JVM's http.agent property and gives "" when it is unset.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
