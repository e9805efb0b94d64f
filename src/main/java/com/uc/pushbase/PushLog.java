package com.uc.pushbase;

import android.util.Log;

/**
 * Push SDK log. Lines go to logcat when isDebug is set, and to logFile when one is set.
 */
public final class PushLog {
    public static boolean isDebug;
    public static PushLogFile logFile;

    private PushLog() {
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable th) {
        write(Log.ERROR, tag, msg, th);
    }

    /** One "msg key=value" line. */
    public static void info(String tag, String msg, String key, Object value) {
        write(Log.INFO, tag, msg + " " + key + "=" + value, null);
    }

    private static void write(int level, String tag, String msg, Throwable th) {
        if (isDebug) {
            Log.println(level, tag, th == null ? msg : msg + "\n" + Log.getStackTraceString(th));
        }
        PushLogFile file = logFile;
        if (file != null) {
            file.append(tag + ": " + msg);
        }
    }
}
