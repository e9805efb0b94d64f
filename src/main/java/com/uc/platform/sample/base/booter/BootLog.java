/*
 * i logs through PlatformLog.i and info through PlatformLog.d, each passing msg as the single
 * argument to a "%s" pattern.
 */
package com.uc.platform.sample.base.booter;

import com.uc.platform.base.log.PlatformLog;

/** The boot engine's log, tagged by caller. */
public final class BootLog {
    private BootLog() {
    }

    public static void i(String tag, String msg) {
        PlatformLog.i(tag, "%s", msg);
    }

    public static void info(String tag, String msg) {
        PlatformLog.d(tag, "%s", msg);
    }
}
