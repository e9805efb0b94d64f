/*
 * Logging helpers for the OAID code: logOaid always writes to the Android log at ERROR level with
 * tag OAID, and the other two do work only when isDebug is true.
 */
package com.uc.sdk.oaid;

import android.util.Log;

public final class DebugLog {
    private static boolean isDebug = false;

    public static void logThrowable(Throwable th) {
        if (isDebug) {
            Log.getStackTraceString(th);
        }
    }

    public static void logOaid(String str) {
        Log.println(Log.ERROR, "OAID", str);
    }

    public static void logError(String str, Throwable th) {
        if (isDebug) {
            new StringBuilder().append(str).append("\n").append(Log.getStackTraceString(th));
        }
    }
}
