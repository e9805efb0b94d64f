/*
 * Gives the screen size, the device's IPv4 address and the OS version strings. The screen size is
 * read into static fields once, when the class loads.
 */
package com.uc.util.base.device;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceUtil {
    public static int screenWidth;
    public static int screenHeight;

    static {
        // Resources.getSystem() needs no app context, so this can run at class load; nothing in
        // this class updates the two fields afterwards.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private DeviceUtil() {
    }

    /** The first non-loopback IPv4 address of the device, or "" when there is none. */
    public static String getIp() {
        try {
            // Interfaces and their addresses are walked in enumeration order, and the first
            // non-loopback IPv4 address is returned. A null interface list makes Collections.list
            // throw, which ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no interface list: no address
        }
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getApiLevel() {
        // For example, SDK_INT 28 gives "28".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
