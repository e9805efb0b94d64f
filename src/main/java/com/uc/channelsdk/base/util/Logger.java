/*
 * Wraps android.util.Log. The debug and info calls read ChannelGlobalSetting's switch on every
 * call, so changing it takes effect from the next message.
 */
package com.uc.channelsdk.base.util;

import android.util.Log;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;

/** SDK log, written only while ChannelGlobalSetting's log switch is on (errors always). */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (ChannelGlobalSetting.getInstance().isLogEnable()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ChannelGlobalSetting.getInstance().isLogEnable()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Error calls do not check the switch.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
