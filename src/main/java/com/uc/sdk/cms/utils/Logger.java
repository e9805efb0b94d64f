/*
 * A static logging front end over android.util.Log that uses the CMS tag. Debug and info calls are
 * dropped unless setDebug(true) has been called, while warnings and errors always reach Log. The
 * flag is volatile, so a change made on any thread is seen by the next call.
 */
package com.uc.sdk.cms.utils;

import android.util.Log;

/** CMS log; debug and info lines only while debug is on. */
public final class Logger {
    private static final String TAG = "CMS";
    private static volatile boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Unlike the other methods, this one logs under the caller's tag instead of CMS.
     */
    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, String detail) {
        Log.w(TAG, msg + " " + detail);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
