// Stand-in for the crash SDK (com.uc.crashsdk.export.CrashApi): a plain stand-in (no native crash capture) that
// records the product name, the version info and the header info the app gives it.
package com.uc.crashsdk.export;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashApi {
    private static volatile CrashApi sInstance;

    public final Context context;
    public final String productName;
    public final boolean debug;
    public volatile VersionInfo versionInfo;
    public final Map<String, String> headerInfo = new LinkedHashMap<>();

    private CrashApi(Context context, String productName, boolean debug) {
        this.context = context;
        this.productName = productName;
        this.debug = debug;
    }

    public static synchronized CrashApi createInstanceEx(Context context, String productName, boolean debug) {
        if (sInstance == null) {
            sInstance = new CrashApi(context, productName, debug);
        }
        return sInstance;
    }

    public static CrashApi getInstance() {
        return sInstance;
    }

    public void updateVersionInfo(VersionInfo info) {
        versionInfo = info;
    }

    public synchronized void addHeaderInfo(String key, String value) {
        headerInfo.put(key, value);
    }
}
