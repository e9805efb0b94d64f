/*
 * Static logging front for the upgrade code: i, w, e and exception each forward to the replaceable
 * static delegate and do nothing while it is null. The delegate starts as an inline LogDelegate,
 * and assigning another implementation, such as PlatformLogDelegate, redirects every later call.
 */
package com.uc.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.uc.upgrade.core.LogDelegate;

public final class UpgradeLog {
    /**
     * Public and mutable, and read on each call, so a replacement applies to every call made after
     * the assignment.
     */
    public static LogDelegate delegate = new LogDelegate() {
        @Override
        public void exception(String tag, Throwable e, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                new StringBuilder().append(msg).append(" ").append(Log.getStackTraceString(e));
                return;
            }
            Log.getStackTraceString(e);
        }

        @Override
        public void e(String tag, String log) {}

        @Override
        public void i(String tag, String log) {}

        @Override
        public void w(String tag, String log) {}
    };

    public static void i(String tag,String log) {
        if (null != delegate) {
            delegate.i(tag,log);
        }
    }
    public static void w(String tag,String log) {
        if (null != delegate) {
            delegate.w(tag,log);
        }
    }
    public static void e(String tag,String log) {
        if (null != delegate) {
            delegate.e(tag,log);
        }
    }
    public static void exception(String tag,Throwable e, String msg) {
        if (null != delegate) {
            delegate.exception(tag,e,msg);
        }
    }
}
