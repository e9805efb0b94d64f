/*
 * LogDelegate that forwards each level, and each exception with its message, to PlatformLog, so
 * upgrade logs land in the host platform's log output once it is assigned to UpgradeLog.delegate.
 */
package com.uc.upgrade.core;

import com.uc.platform.base.log.PlatformLog;

/**
 * 用platform的Log统一到业务层打印
 */
public final class PlatformLogDelegate implements LogDelegate {
    @Override
    public void i(String tag, String msg) {
        PlatformLog.i(tag,msg);
    }

    @Override
    public void w(String tag, String msg) {
        PlatformLog.w(tag,msg);
    }

    @Override
    public void e(String tag, String  log) {
        PlatformLog.e(tag,log);
    }

    @Override
    public void exception(String tag,Throwable e, String msg) {
        PlatformLog.printErrStackTrace(tag,e,msg);
    }
}
