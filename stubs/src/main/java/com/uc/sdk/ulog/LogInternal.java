// Stand-in for the ulog SDK's log front (com.uc.sdk.ulog.LogInternal): formats and hands lines to the installed
// LogImpl at or above the current level (0 verbose .. 6 none).
package com.uc.sdk.ulog;

import android.util.Log;

public final class LogInternal {
    private static volatile LogImpl sImpl;
    private static volatile int sLevel = 0;

    private LogInternal() {
    }

    static void setImpl(LogImpl impl) {
        sImpl = impl;
    }

    public static LogImpl getImpl() {
        return sImpl;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static void v(String tag, String format, Object... args) {
        log(0, tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        log(1, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        log(2, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        log(3, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(4, tag, format, args);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        log(4, tag, format(format, args) + "  " + Log.getStackTraceString(tr));
    }

    private static void log(int level, String tag, String format, Object... args) {
        log(level, tag, format(format, args));
    }

    private static void log(int level, String tag, String msg) {
        LogImpl impl = sImpl;
        if (impl != null && level >= sLevel) {
            impl.write(level, tag, msg);
        }
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
