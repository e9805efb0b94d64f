package com.uc.platform.sample.base.userguide;

import com.uc.platform.base.log.PlatformLog;

/** The user guide's log; messages are String.format patterns when args are given. */
final class EventSinkHolder {
    private EventSinkHolder() {
    }

    static void i(String tag, String format, Object... args) {
        PlatformLog.i(tag, format, args);
    }
}
