/*
 * Answers network questions (connected, wifi, mobile, numeric type, type name) from an installed
 * NetworkSnapshot, or otherwise live from ConnectivityManager through appContext. Each getter
 * checks snapshot without the lock, then checks it again under the class lock before reading it.
 * Without a snapshot, isWifi, isMobile and getNetworkType derive from getNetworkTypeName, which in
 * turn derives from getActiveNetworkInfo. If appContext is null, the live lookup throws inside its
 * try, the exception is caught, and it reports no network.
 */
package com.uc.upgrade.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import com.uc.util.base.log.DebugLog;
import com.uc.util.base.handler.ThreadUtils2;

public class NetworkStatus {

    /**
     * A plain value holder; its fields mirror the getters one-to-one and are returned as-is while
     * installed.
     */
    public static final class NetworkSnapshot {

        public NetworkInfo networkInfo;
        public boolean mIsConnected;
        public int networkType;
        public boolean mobile;
        public boolean cutPeak;
        public String networkTypeName;
    }

    /**
     * The last result of a live lookup, or a snapshot's info when setSnapshot is given one;
     * forceRefresh calls return it without querying the system.
     */
    private static NetworkInfo cachedNetworkInfo;
    /**
     * Set while a background refresh is queued, so repeated forceRefresh calls with an empty cache
     * don't each post a new job.
     */
    private static boolean isFetching;

    private static NetworkSnapshot snapshot;

    public static Context appContext;

    public static boolean isWifi() {
        // The unlocked check avoids locking in the common case; the recheck inside the lock covers
        // a setSnapshot(null) that lands in between.
        if (snapshot != null) {
            synchronized (NetworkStatus.class) {
                if (snapshot != null) {
                    return snapshot.cutPeak;
                }
            }
        }
        return "wifi".equals(getNetworkTypeName(false));
    }

    public static boolean isMobile() {
        if (snapshot != null) {
            synchronized (NetworkStatus.class) {
                if (snapshot != null) {
                    return snapshot.mobile;
                }
            }
        }
        String type = getNetworkTypeName(false);
        // Excludes "unknown" and "no_network" as well as wifi, so a mobile connection named
        // "cmwap" counts as mobile but one with no extra info does not.
        return !"wifi".equals(type) && !"unknown".equals(type)
                && !"no_network".equals(type);
    }

    public static int getNetworkType() {
        if (snapshot != null) {
            synchronized (NetworkStatus.class) {
                if (snapshot != null) {
                    return snapshot.networkType;
                }
            }
        }
        // For example, a mobile connection named "cmnet" returns 0 when a proxy is detected and 1
        // otherwise.
        String type = getNetworkTypeName(false);

        // Mapping: "-1", "0" or "no_network" gives 99, wifi gives 2, a detected proxy gives 0,
        // and everything else gives 1.
        if ("-1".equals(type) || "0".equals(type) || "no_network".equals(type)) {
            return 99;
        } else if ("wifi".equalsIgnoreCase(type)) {
            return 2;
        } else if (hasProxy()) {
            return 0;
        }
        return 1;
    }

    public static boolean isConnected() {
        if (snapshot != null) {
            synchronized (NetworkStatus.class) {
                if (snapshot != null) {
                    return snapshot.mIsConnected;
                }
            }
        }
        NetworkInfo ni = getActiveNetworkInfo(false);
        return ni != null && ni.isConnected();
    }

    /**
     * With forceRefresh true the call never blocks: it returns the cached info if there is one,
     * otherwise it queues a live lookup on a background thread and returns null at once. With
     * false, it queries ConnectivityManager synchronously.
     */
    static NetworkInfo getActiveNetworkInfo(boolean forceRefresh) {
        if (snapshot != null) {
            synchronized (NetworkStatus.class) {
                if (snapshot != null) {
                    return snapshot.networkInfo;
                }
            }
        }
        if (forceRefresh) {
            NetworkInfo connectNI = cachedNetworkInfo;
            if (connectNI != null) {
                return connectNI;
            }
            if (!isFetching) {
                isFetching = true;
                ThreadUtils2.post(ThreadUtils2.TYPE_BACKGROUND, new Runnable() {
                    @Override
                    public void run() {
                        getActiveNetworkInfo(false);
                    }
                }, null, 0L);
            }
            return null;
        }
        NetworkInfo netinfo = null;
        try {
            ConnectivityManager cManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager == null) {
                if (DebugLog.level <= Log.DEBUG) {
                    // bit 2: 写入文件, bit 1: 输出到 logcat
                    if (2 == (DebugLog.mode & 2)) {
                        DebugLog.writeToFile("ConnectivityStatus" + "   " + "isQuickNet,ConnectivityManager==null");
                    }
                    if (1 == (DebugLog.mode & 1)) {
                        Log.println(Log.WARN, "ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
                    }
                }
                return null;
            }
            netinfo = cManager.getActiveNetworkInfo();
            // When the active network is missing or not connected, falls back to the first
            // connected entry of getAllNetworkInfo.
            if (netinfo == null || !netinfo.isConnected()) {
                NetworkInfo[] infos = cManager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i] != null && infos[i].isConnected()) {
                            netinfo = infos[i];
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // Runs on every exit, including the null-manager return and caught exceptions, so the
            // cache is overwritten (possibly with null) and isFetching is reset.
            cachedNetworkInfo = netinfo;
            isFetching = false;
        }
        return netinfo;
    }

    private static boolean hasProxy() {
        String proxyHost = null;
        if (appContext == null) {
            return false;
        }
        try {
            // From Honeycomb on, only the http.proxyHost system property is consulted, and any
            // non-null value, even an empty one, counts as a proxy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                proxyHost = System.getProperty("http.proxyHost");
            } else {
                Context context = appContext;
                if (context == null) {
                    proxyHost = null;
                } else {
                    proxyHost = Proxy.getHost(context);
                    if (isWifi() && proxyHost != null
                            && proxyHost.indexOf("10.0.0") != -1) {
                        proxyHost = "";
                    }
                }
            }
            // Earlier branches may leave an empty string here, which still counts as a proxy
            // because only null means none.
            if (proxyHost != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    static String getNetworkTypeName(boolean forceRefresh) {
        if (snapshot != null) {
            synchronized (NetworkStatus.class) {
                if (snapshot != null) {
                    return snapshot.networkTypeName;
                }
            }
        }
        // Uses the non-forcing lookup, so the name is always computed synchronously from the
        // current system state.
        NetworkInfo connectNI = getActiveNetworkInfo(false);
        if (connectNI == null) {
            return "no_network";
        }

        int typeId = connectNI.getType();
        String extra_info = "wifi";
        // Any type other than mobile ends up as "wifi" too, because of the else branch below.
        if (connectNI.getType() != ConnectivityManager.TYPE_WIFI) {
            if (connectNI.getExtraInfo() != null) {
                // For example, extra info "CMNET" on a mobile connection lowercases to "cmnet" and
                // matches; null extra info yields "unknown"; an unmatched value is returned
                // lowercased as-is.
                extra_info = connectNI.getExtraInfo().toLowerCase();
            } else {
                extra_info = "unknown";
            }

            if (typeId == ConnectivityManager.TYPE_MOBILE) {
                if (extra_info.contains("cmwap")) {
                    extra_info = "cmwap";
                } else if (extra_info.contains("cmnet")) {
                    extra_info = "cmnet";
                } else if (extra_info.contains("uniwap")) {
                    extra_info = "uniwap";
                } else if (extra_info.contains("uninet")) {
                    extra_info = "uninet";
                } else if (extra_info.contains("3gwap")) {
                    extra_info = "3gwap";
                } else if (extra_info.contains("3gnet")) {
                    extra_info = "3gnet";
                } else if (extra_info.contains("ctwap")) {
                    extra_info = "ctwap";
                } else if (extra_info.contains("ctnet")) {
                    extra_info = "ctnet";
                }
            } else {
                extra_info = "wifi";
            }
        }
        return extra_info;
    }

    /**
     * Swaps the snapshot under the class lock; a non-null snapshot also seeds cachedNetworkInfo,
     * while null leaves the cache unchanged.
     */
    public static void setSnapshot(NetworkSnapshot snapshot) {
        synchronized (NetworkStatus.class) {
            NetworkStatus.snapshot = snapshot;
        }
        if (snapshot != null) {
            cachedNetworkInfo = snapshot.networkInfo;
        }
    }
}
