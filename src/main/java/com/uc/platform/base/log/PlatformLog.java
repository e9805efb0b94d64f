package com.uc.platform.base.log;

import android.util.Log;

/**
 * The platform's log front: every call goes to the installed {@link PlatformLogImp}, or to
 * android.util.Log until one is installed. Messages are String.format patterns when args are given.
 */
public final class PlatformLog {

    public interface PlatformLogImp {
        void v(String tag, String format, Object... args);

        void i(String tag, String format, Object... args);

        void w(String tag, String format, Object... args);

        void d(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    private static volatile PlatformLogImp sImp;

    private PlatformLog() {
    }

    public static void setPlatformLogImp(PlatformLogImp imp) {
        sImp = imp;
    }

    public static PlatformLogImp getImpl() {
        return sImp;
    }

    public static void v(String tag, String format, Object... args) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.v(tag, format, args);
        } else {
            Log.v(tag, format(format, args));
        }
    }

    public static void d(String tag, String format, Object... args) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.d(tag, format, args);
        } else {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.i(tag, format, args);
        } else {
            Log.i(tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.w(tag, format, args);
        } else {
            Log.w(tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.e(tag, format, args);
        } else {
            Log.e(tag, format(format, args));
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.printErrStackTrace(tag, tr, format, args);
        } else {
            Log.e(tag, format(format, args), tr);
        }
    }

    static String format(String format, Object... args) {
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
