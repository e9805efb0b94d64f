/*
 * Static logging facade for the account SDK. Each method writes under the fixed "account-sdk" tag,
 * passing the caller's tag and message as arguments to a "{%s}{%s}" pattern, and catches every
 * Throwable so a logging failure never reaches the caller.
 */
package com.uc.account.sdk.log;

import com.uc.platform.base.log.PlatformLog;

/**
 * 日志类，基础服务日志封装
 */
public final class AccountLogger {

	/**
	 * While sink is null, each method forwards to PlatformLog.
	 */
	private static LogSink sink;

	public static void info(final String tag, final String message) {
		try {
			if (sink == null) {
				PlatformLog.i("account-sdk", "{%s}{%s}", tag, message);
			} else {
				final Object[] args = {tag, message};
			}
		} catch (final Throwable ignored) {
		}
	}

	public static void error(final String tag, final String message) {
		try {
			if (sink == null) {
				PlatformLog.e("account-sdk", "{%s}{%s}", tag, message);
			} else {
				final Object[] args = {tag, message};
			}
		} catch (final Throwable ignored) {
		}
	}

	public static void error(final String tag, final String message, final Throwable e) {
		try {
			if (sink == null) {
				PlatformLog.printErrStackTrace("account-sdk", e, "{%s}{%s}", tag, message);
			} else {
				final Object[] args = {tag, message};
			}
		} catch (final Throwable ignored) {
		}
	}

	public static interface LogSink {
	}
}
