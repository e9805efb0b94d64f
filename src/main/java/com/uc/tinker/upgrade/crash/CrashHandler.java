package com.uc.tinker.upgrade.crash;

import com.tencent.tinker.lib.util.TinkerLog;

/** Logs an uncaught exception through Tinker's log, then hands it to the handler that was set before. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.CrashHandler";
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        TinkerLog.printErrStackTrace(TAG, e, "uncaught exception in thread " + t.getName());
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
