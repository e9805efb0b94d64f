/*
 * Handles the outcome of a Tinker patch attempt. A null result is logged and ignored. Any other
 * result schedules the patch service process to be killed on a worker thread. The raw patch file
 * is deleted only when the patch succeeded. Here checkIfNeedKill always returns false.
 */
package com.uc.tinker.upgrade.service;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.uc.util.base.handler.ThreadUtils2;

import java.io.File;

public class UpgradePatchResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker." + UpgradePatchResultService.class.getSimpleName();

    @Override
    public final void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "DefaultTinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "DefaultTinkerResultService received a result:%s ", result.toString());
        // The kill runs after 30000 ms (30 s) on a work-type thread, whether the patch succeeded
        // or failed.
        ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new Runnable() {
            @Override
            public final void run() {
                TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
            }
        }, null, 30000L);
        // A failed patch leaves the raw patch file where it is; only a success removes it here.
        if (result.isSuccess) {
            super.deleteRawPatchFile(new File(result.rawPatchFilePath));
            TinkerLog.i(TAG, "I have already install the newly patch version!");
        }
    }

    @Override
    public final void deleteRawPatchFile(File patchFile) {
        super.deleteRawPatchFile(patchFile);
    }


    @Override
    public final boolean checkIfNeedKill(PatchResult result) {
        return false;
    }
}
