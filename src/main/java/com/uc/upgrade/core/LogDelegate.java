/*
 * Takes log lines at info, warning and error level, plus a throwable with its message.
 */
package com.uc.upgrade.core;

/** Where UpgradeLog's lines go. */
public interface LogDelegate {
    void i(String tag, String log);

    void w(String tag, String log);

    void e(String tag, String log);

    void exception(String tag, Throwable e, String msg);
}
