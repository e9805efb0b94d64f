package com.uc.platform.sample.base.splash;

import com.uc.platform.base.log.PlatformLog;

/** The splash screens' log; messages are String.format patterns when args are given. */
public final class SplashLog {
    private SplashLog() {
    }

    public static void i(String tag, String format, Object... args) {
        PlatformLog.i(tag, format, args);
    }
}
