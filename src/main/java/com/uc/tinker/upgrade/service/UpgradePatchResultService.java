package com.uc.tinker.upgrade.service;

import com.tencent.tinker.lib.f.a_2;
import com.tencent.tinker.lib.f.b_2;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.uc.util.base.handler.ThreadUtils2;

import java.io.File;

/**
 * Result service whose handler schedules deferred work and, on success, passes the raw patch file
 * to the inherited w.
 */
public class UpgradePatchResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker." + UpgradePatchResultService.class.getSimpleName();

    @Override
    public final void a(final PatchResult result) {
        // A null result is only logged; nothing is scheduled.
        if (result == null) {
            a_2.e(TAG, "DefaultTinkerResultService received null result!!!!");
            return;
        }
        a_2.i(TAG, "DefaultTinkerResultService received a result:%s ", result.toString());
        // Runs 30000 ms (30 s) later, before the success check, so it is scheduled for failed
        // results too.
        ThreadUtils2.postDelayed(1, new Runnable() {
            @Override
            public final void run() {
                b_2.bF(getApplicationContext());
            }
        }, null, 30000L);
        if (result.isSuccess) {
            super.w(new File(result.rawPatchFilePath));
            a_2.i(TAG, "I have already install the newly patch version!");
        }
    }

    @Override
    public final void w(File patchFile) {
        super.w(patchFile);
    }


    @Override
    public final boolean b(PatchResult result) {
        return false;
    }
}
