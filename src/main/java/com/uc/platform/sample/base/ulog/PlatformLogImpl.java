/*
 * Adapts the platform logging interface to the ulog SDK. Each level method, and the stack-trace
 * method, passes its tag, format string and arguments unchanged to the matching static LogInternal
 * call, so any formatting and level filtering happen there.
 */
package com.uc.platform.sample.base.ulog;

import com.uc.platform.base.log.PlatformLog;
import com.uc.sdk.ulog.LogInternal;

public final class PlatformLogImpl implements PlatformLog.PlatformLogImp {

    @Override
    public void v(String tag, String format, Object... args) {
        LogInternal.v(tag, format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        LogInternal.i(tag, format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        LogInternal.w(tag, format, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        LogInternal.d(tag, format, args);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        LogInternal.e(tag, format, args);
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        LogInternal.printErrStackTrace(tag, tr, format, args);
    }
}
