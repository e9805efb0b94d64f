/*
 * Extends Tinker's default load reporter. Each override first runs the default handling, then maps
 * the outcome to a numeric UpgradeStat event, and then forwards the call to an optional delegate
 * reporter. Switches on codes and file types choose the event ids, and values that match no case
 * report nothing. After each load result it also queues an idle handler that may retry a pending
 * patch.
 */
package com.uc.tinker.upgrade.listener;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.uc.tinker.upgrade.asset.ExceptionUtil;

import java.io.File;

public final class TinkerLoadListener extends com.tencent.tinker.lib.reporter.DefaultLoadReporter {
	/**
	 * Optional second reporter; each callback forwards to it last, and only when it is non-null.
	 */
	private com.tencent.tinker.lib.reporter.LoadReporter delegate = null;

	public TinkerLoadListener(Context context) {
		super(context);
	}

	@Override
	public final void checkAndCleanPatch() {
		super.checkAndCleanPatch();
	}

	@Override
	public final boolean retryPatch() {
		return super.retryPatch();
	}

	@Override
	public final void onLoadPatchListenerReceiveFail(File file, int code) {
		super.onLoadPatchListenerReceiveFail(file, code);
		// Maps receive-fail codes to patch events 401 to 411; codes -7 to -19 and any unlisted
		// code report nothing.
		switch (code) {
		case -24:
			UpgradeStat.reportEvent("patch", 410);
			break;
		case -23:
			UpgradeStat.reportEvent("patch", 409);
			break;
		case -22:
			UpgradeStat.reportEvent("patch", 408);
			break;
		case -21:
			UpgradeStat.reportEvent("patch", 406);
			break;
		// Code -20 reports 405 and then falls through into the group that does nothing, so it ends
		// the same way as a break would.
		case -20:
			UpgradeStat.reportEvent("patch", 405);
		case -19:
		case -18:
		case -17:
		case -16:
		case -15:
		case -14:
		case -13:
		case -12:
		case -11:
		case -10:
		case -9:
		case -8:
		case -7:
		default:
			break;
		case -6:
			UpgradeStat.reportEvent("patch", 407);
			break;
		case -5:
			UpgradeStat.reportEvent("patch", 411);
			break;
		case -4:
			UpgradeStat.reportEvent("patch", 403);
			break;
		case -3:
			UpgradeStat.reportEvent("patch", 402);
			break;
		case -2:
			UpgradeStat.reportEvent("patch", 404);
			break;
		case -1:
			UpgradeStat.reportEvent("patch", 401);
		}

		if (this.delegate != null) {
			this.delegate.onLoadPatchListenerReceiveFail(file, code);
		}
	}

	@Override
	public final void onLoadPatchVersionChanged(String oldVersion, String newVersion, File file, String patchName) {
		super.onLoadPatchVersionChanged(oldVersion, newVersion, file, patchName);
		if (this.delegate != null) {
			this.delegate.onLoadPatchVersionChanged(oldVersion, newVersion, file, patchName);
		}
	}

	@Override
	public final void onLoadInterpret(int type, Throwable e) {
		super.onLoadInterpret(type, e);
		// Type 0 reports event 532 only, type 1 reports error message 530 with the exception
		// cause, and type 2 reports both event 531 and message 531.
		switch (type) {
		case 0:
			UpgradeStat.reportEvent("load", 532);
			break;
		case 1:
			UpgradeStat.reportErrorMsg("load", 530,
					"Tinker Exception:interpret occur exception "
							+ ExceptionUtil.getExceptionCauseString(e));
			break;
		case 2:
			UpgradeStat.reportEvent("load", 531);
			UpgradeStat.reportErrorMsg("load", 531,
					"Tinker Exception:interpret occur exception "
							+ ExceptionUtil.getExceptionCauseString(e));
		}

		if (this.delegate != null) {
			this.delegate.onLoadInterpret(type, e);
		}

	}

	@Override
	public final void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
		super.onLoadFileNotFound(file, fileType, isDirectory);
		// File types 1 to 6 each map to one event between 513 and 518, not in numeric order; other
		// types report nothing.
		switch (fileType) {
		case 1:
			UpgradeStat.reportEvent("load", 515);
			break;
		case 2:
			UpgradeStat.reportEvent("load", 516);
			break;
		case 3:
			UpgradeStat.reportEvent("load", 513);
			break;
		case 4:
			UpgradeStat.reportEvent("load", 517);
			break;
		case 5:
			UpgradeStat.reportEvent("load", 514);
			break;
		case 6:
			UpgradeStat.reportEvent("load", 518);
		}

		if (this.delegate != null) {
			this.delegate.onLoadFileNotFound(file, fileType, isDirectory);
		}

	}

	@Override
	public final void onLoadFileMd5Mismatch(File file, int fileType) {
		super.onLoadFileMd5Mismatch(file, fileType);
		// Only file types 3, 5 and 6 have checksum-mismatch events; other types are reported only
		// to the delegate.
		switch (fileType) {
		case 3:
			UpgradeStat.reportEvent("load", 510);
			break;
		case 5:
			UpgradeStat.reportEvent("load", 511);
			break;
		case 6:
			UpgradeStat.reportEvent("load", 512);
		}

		if (this.delegate != null) {
			this.delegate.onLoadFileMd5Mismatch(file, fileType);
		}

	}

	@Override
	public final void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File file) {
		super.onLoadPatchInfoCorrupted(oldVersion, newVersion, file);
		UpgradeStat.reportEvent("load", 519);
		if (this.delegate != null) {
			this.delegate.onLoadPatchInfoCorrupted(oldVersion, newVersion, file);
		}

	}

	@Override
	public final void onLoadResult(File file, int code, long cost) {
		super.onLoadResult(file, code, cost);
		// On success it reports 500 plus one cost bucket, for example 800 ms gives 551, 4000 ms
		// gives 553 and 6000 ms gives 554. A negative cost is logged and gets no bucket.
		if (code == 0) {
			UpgradeStat.reportEvent("load", 500);
			if (cost < 0L) {
				com.tencent.tinker.lib.util.TinkerLog.e(UpgradeStat.TAG,
						"hp_report report load cost failed, invalid cost");
			} else if (cost <= 500L) {
				UpgradeStat.reportEvent("load", 550);
			} else if (cost <= 1000L) {
				UpgradeStat.reportEvent("load", 551);
			} else if (cost <= 3000L) {
				UpgradeStat.reportEvent("load", 552);
			} else if (cost <= 5000L) {
				UpgradeStat.reportEvent("load", 553);
			} else {
				UpgradeStat.reportEvent("load", 554);
			}
		}

		// once the main thread is idle, retry a pending patch if one is left over
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public final boolean queueIdle() {
				// Each guard below leaves retried false. A retry starts and 544 is reported only
				// when all guards pass and the stored patch file exists.
				// UpgradePatchRetry.onPatchRetryLoad checks, in order: retry enabled, main process, retry
				// info present, patch service not running, patch file present; then it patches again.
				boolean retried = com.tencent.tinker.lib.util.UpgradePatchRetry.getInstance(TinkerLoadListener.this.context)
						.onPatchRetryLoad();

				if (retried) {
					UpgradeStat.reportEvent("load", 544);
				}

				// Returning false removes the handler after its first idle run, so each load
				// result triggers at most one retry attempt.
				return false;
			}
		});

		if (this.delegate != null) {
			this.delegate.onLoadResult(file, code, cost);
		}

	}

	@Override
	public final void onLoadException(Throwable e, int code) {
		super.onLoadException(e, code);
		// Stays true only for codes -3 and -2 whose message names a failed install check. Every
		// other code also sends the generic 540 message: for example, -2 with "checkDexInstall
		// failed" sends only 535, while -2 with any other message sends 534 and then 540.
		boolean checkFailed = true;
		switch (code) {
		case -4:
			UpgradeStat.reportEvent("load", 539);
			checkFailed = false;
			break;
		case -3:
			if (e.getMessage().contains("checkResInstall failed")) {
				UpgradeStat.reportEvent("load", 537);
				com.tencent.tinker.lib.util.TinkerLog.e(UpgradeStat.TAG,
						"tinker res check fail:" + e.getMessage());
			} else {
				UpgradeStat.reportEvent("load", 536);
				com.tencent.tinker.lib.util.TinkerLog.e(UpgradeStat.TAG,
						"tinker res reflect fail:" + e.getMessage());
				checkFailed = false;
			}
			break;
		case -2:
			if (e.getMessage().contains("checkDexInstall failed")) {
				UpgradeStat.reportEvent("load", 535);
				com.tencent.tinker.lib.util.TinkerLog.e(UpgradeStat.TAG,
						"tinker dex check fail:" + e.getMessage());
			} else {
				UpgradeStat.reportEvent("load", 534);
				com.tencent.tinker.lib.util.TinkerLog.e(UpgradeStat.TAG,
						"tinker dex reflect fail:" + e.getMessage());
				checkFailed = false;
			}
			break;
		case -1:
			UpgradeStat.reportEvent("load", 538);
			checkFailed = false;
			break;
		default:
			checkFailed = false;
		}

		if (!checkFailed) {
			UpgradeStat.reportErrorMsg("load", 540,
					"Tinker Exception:load tinker occur exception "
							+ ExceptionUtil.getExceptionCauseString(e));
		}

		if (this.delegate != null) {
			this.delegate.onLoadException(e, code);
		}

	}

	@Override
	public final void onLoadPackageCheckFail(File file, int code) {
		super.onLoadPackageCheckFail(file, code);
		// Maps package-check codes -1 to -9 onto events 520 to 528; -2 goes to 526 and -7 to 525,
		// so the order is not linear.
		switch (code) {
		case -9:
			UpgradeStat.reportEvent("load", 528);
			break;
		case -8:
			UpgradeStat.reportEvent("load", 527);
			break;
		case -7:
			UpgradeStat.reportEvent("load", 525);
			break;
		case -6:
			UpgradeStat.reportEvent("load", 524);
			break;
		case -5:
			UpgradeStat.reportEvent("load", 523);
			break;
		case -4:
			UpgradeStat.reportEvent("load", 522);
			break;
		case -3:
			UpgradeStat.reportEvent("load", 521);
			break;
		case -2:
			UpgradeStat.reportEvent("load", 526);
			break;
		case -1:
			UpgradeStat.reportEvent("load", 520);
		}

		if (this.delegate != null) {
			this.delegate.onLoadPackageCheckFail(file, code);
		}

	}
}
