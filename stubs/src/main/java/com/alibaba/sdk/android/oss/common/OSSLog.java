// Stand-in for the OSS Android SDK's OSSLog: logs to android.util.Log once enabled.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public final class OSSLog {
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d("OSS-Android-SDK", message);
        }
    }
}
