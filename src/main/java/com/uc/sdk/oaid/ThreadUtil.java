/*
 * Tells whether the calling thread is running the main looper.
 */
package com.uc.sdk.oaid;

import android.os.Looper;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
