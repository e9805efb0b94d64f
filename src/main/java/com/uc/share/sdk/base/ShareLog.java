/*
 * Static wrappers that write share SDK messages to the platform log, packing the caller's tag and
 * message into one "{tag}{message}" line; logInfo and logError only forward to i and e.
 */
package com.uc.share.sdk.base;

import com.uc.platform.base.log.PlatformLog;

/**
 * The share SDK's log, written through the platform log under tag "share-sdk".
 */
public final class ShareLog {

    public static void i(String tag, String message) {
        PlatformLog.i("share-sdk", "{%s}{%s}", tag, message);
    }

    public static void e(String tag, String message) {
        PlatformLog.e("share-sdk", "{%s}{%s}", tag, message);
    }

    /**
     * Hands the throwable on so the platform log can print its stack trace.
     */
    public static void e(String tag, String message, Throwable t) {
        PlatformLog.printErrStackTrace("share-sdk", t, "{%s}{%s}", tag, message);
    }

    public static void logInfo(String tag, String message) {
        i(tag, message);
    }

    public static void logError(String tag, String message) {
        e(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        e(tag, message, t);
    }
}
