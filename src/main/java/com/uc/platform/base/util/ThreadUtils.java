/*
 * Thin static facade that hands background and UI-thread work to ThreadUtils2 unchanged.
 */
package com.uc.platform.base.util;

import com.uc.util.base.handler.ThreadUtils2;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void execute(Runnable task) {
        ThreadUtils2.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        ThreadUtils2.runOnUiThread(task);
    }
}
