/*
 * Extends Tinker's DefaultPatchReporter so that each patch callback keeps the default behaviour.
 * Each callback then adds UpgradeStat events under "patch" and forwards the same call to an
 * optional PatchReporter delegate. All eight overridden callbacks keep the same order: super
 * first, then statistics, then the delegate. A caller brackets a patch attempt with setDelegate
 * and detach; outside that window only the default reporting and the statistics run.
 */
package com.uc.tinker.upgrade.listener;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.uc.tinker.upgrade.asset.ExceptionUtil;

import java.io.File;
import java.util.List;

public final class ForwardingPatchListener extends com.tencent.tinker.lib.reporter.DefaultPatchReporter {
    /**
     * Written under the instance lock by setDelegate and detach. Each callback copies it once into
     * a local, so its null check and forwarded call use the same reference.
     */
    private com.tencent.tinker.lib.reporter.PatchReporter delegate = null;

    public ForwardingPatchListener(Context context) {
        super(context);
    }

    public final synchronized void setDelegate(com.tencent.tinker.lib.reporter.PatchReporter listener) {
        delegate = listener;
    }

    public final synchronized void detach() {
        delegate = null;
    }

    @Override
    public final void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);

        UpgradeStat.reportEvent("patch", 420);

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchServiceStart(intent);
        }
    }

    @Override
    public final void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);

        com.tencent.tinker.lib.util.TinkerLog.i(UpgradeStat.TAG, "hp_report package check failed, error = %d", errorCode);
        // Maps Tinker's negative check codes to event ids, and the ids do not follow code order:
        // -6 reports 424, -5 reports 425 and -2 reports 427. Unlisted codes only log a warning but
        // are still forwarded to the delegate.
        switch (errorCode) {
            case -9:
                UpgradeStat.reportEvent("patch", 429);
                break;
            case -8:
                UpgradeStat.reportEvent("patch", 428);
                break;
            case -7:
                UpgradeStat.reportEvent("patch", 426);
                break;
            case -6:
                UpgradeStat.reportEvent("patch", 424);
                break;
            case -5:
                UpgradeStat.reportEvent("patch", 425);
                break;
            case -4:
                UpgradeStat.reportEvent("patch", 423);
                break;
            case -3:
                UpgradeStat.reportEvent("patch", 422);
                break;
            case -2:
                UpgradeStat.reportEvent("patch", 427);
                break;
            case -1:
                UpgradeStat.reportEvent("patch", 421);
                break;
            default:
                com.tencent.tinker.lib.util.TinkerLog.w(UpgradeStat.TAG, "unknown error code for patchCheckFail");
                break;
        }

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchPackageCheckFail(patchFile, errorCode);
        }
    }

    @Override
    public final void onPatchVersionCheckFail(File patchDirectory, SharePatchInfo info, String signature) {
        super.onPatchVersionCheckFail(patchDirectory, info, signature);

        UpgradeStat.reportEvent("patch", 430);

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchVersionCheckFail(patchDirectory, info, signature);
        }
    }

    @Override
    public final void onPatchTypeExtractFail(File patchFile, File destDirectory, String patchMd5, int code) {
        super.onPatchTypeExtractFail(patchFile, destDirectory, patchMd5, code);

        // Only extract codes 1, 3, 5 and 6 have events. Any other code is logged as unknown and
        // still forwarded.
        switch (code) {
            case 1:
                UpgradeStat.reportEvent("patch", 434);
                break;
            case 3:
                UpgradeStat.reportEvent("patch", 431);
                break;
            case 5:
                UpgradeStat.reportEvent("patch", 432);
                break;
            case 6:
                UpgradeStat.reportEvent("patch", 433);
                break;
            default:
                com.tencent.tinker.lib.util.TinkerLog.w(UpgradeStat.TAG, "unknown fileType for patchExtractFail");
                break;
        }

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchTypeExtractFail(patchFile, destDirectory, patchMd5, code);
        }
    }

    @Override
    public final void onPatchDexOptFail(File tempPatchDir, List<File> dexFiles, Throwable thr) {
        super.onPatchDexOptFail(tempPatchDir, dexFiles, thr);

        // Classifies the failure by message text. "checkDexOptExist failed" gives 435 and
        // "checkDexOptFormat failed" gives 436. Anything else, including a null message, is
        // reported as 437 with the exception's cause string.
        String err = thr.getMessage();
        if (err != null && err.contains("checkDexOptExist failed")) {
            UpgradeStat.reportEvent("patch", 435);
        } else if (err != null && err.contains("checkDexOptFormat failed")) {
            UpgradeStat.reportEvent("patch", 436);
        } else {
            UpgradeStat.reportErrorMsg("patch", 437, "Tinker Exception:apply tinker occur exception " + ExceptionUtil.getExceptionCauseString(thr));
        }

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchDexOptFail(tempPatchDir, dexFiles, thr);
        }
    }

    @Override
    public final void onPatchResult(File patchDirectory, boolean isUpgradePatchSuccessful, long cost) {
        super.onPatchResult(patchDirectory, isUpgradePatchSuccessful, cost);

        // Every result first reports 450 or 451 by success, then a second event chosen by cost
        // bucket.
        if (isUpgradePatchSuccessful) {
            UpgradeStat.reportEvent("patch", 450);
        } else {
            UpgradeStat.reportEvent("patch", 451);
        }

        // Report the apply cost by time bucket.
        com.tencent.tinker.lib.util.TinkerLog.i(UpgradeStat.TAG, "hp_report report apply cost = %d", cost);
        // Bucket bounds are inclusive upper limits in milliseconds: 5000, 10000, 30000, 60000,
        // then anything above. For example, a successful cost of 7000 reports 450 and 461, and a
        // failed cost of 60000 reports 451 and 468. A negative cost only logs, so only the 450/451
        // event goes out.
        if (cost < 0) {
            com.tencent.tinker.lib.util.TinkerLog.e(UpgradeStat.TAG, "hp_report report apply cost failed, invalid cost");
        } else if (cost <= 5 * 1000L) {
            if (isUpgradePatchSuccessful) {
                UpgradeStat.reportEvent("patch", 460);
            } else {
                UpgradeStat.reportEvent("patch", 465);
            }
        } else if (cost <= 10 * 1000L) {
            if (isUpgradePatchSuccessful) {
                UpgradeStat.reportEvent("patch", 461);
            } else {
                UpgradeStat.reportEvent("patch", 466);
            }
        } else if (cost <= 30 * 1000L) {
            if (isUpgradePatchSuccessful) {
                UpgradeStat.reportEvent("patch", 462);
            } else {
                UpgradeStat.reportEvent("patch", 467);
            }
        } else if (cost <= 60 * 1000L) {
            if (isUpgradePatchSuccessful) {
                UpgradeStat.reportEvent("patch", 463);
            } else {
                UpgradeStat.reportEvent("patch", 468);
            }
        } else {
            if (isUpgradePatchSuccessful) {
                UpgradeStat.reportEvent("patch", 464);
            } else {
                UpgradeStat.reportEvent("patch", 469);
            }
        }

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchResult(patchDirectory, isUpgradePatchSuccessful, cost);
        }
    }

    @Override
    public final void onPatchInfoCorrupted(File tempPatchDir, String patchId, String patchVersion) {
        super.onPatchInfoCorrupted(tempPatchDir, patchId, patchVersion);

        UpgradeStat.reportEvent("patch", 438);

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchInfoCorrupted(tempPatchDir, patchId, patchVersion);
        }
    }

    @Override
    public final void onPatchException(File patchDirectory, Throwable thr) {
        super.onPatchException(patchDirectory, thr);

        // Sends both a plain event and an error message under the same id, 439.
        UpgradeStat.reportEvent("patch", 439);
        UpgradeStat.reportErrorMsg("patch", 439,
                "Tinker Exception:apply tinker occur exception " + ExceptionUtil.getExceptionCauseString(thr));

        com.tencent.tinker.lib.reporter.PatchReporter listener = delegate;
        if (listener != null) {
            listener.onPatchException(patchDirectory, thr);
        }
    }
}
