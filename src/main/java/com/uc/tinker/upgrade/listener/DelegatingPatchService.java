/*
 * Routes Tinker's tryPatch: when the delegate field holds an AbstractPatch, the whole attempt goes
 * to it with the same arguments; otherwise the stock UpgradePatch logic runs.
 */
package com.uc.tinker.upgrade.listener;

import android.content.Context;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.service.PatchResult;

public final class DelegatingPatchService extends UpgradePatch {
    private com.tencent.tinker.lib.patch.AbstractPatch delegate = null;

    @Override
    public final boolean tryPatch(Context context, String filePath, PatchResult patchResult) {
        // Read once, so the null check and the call see the same reference.
        com.tencent.tinker.lib.patch.AbstractPatch current = delegate;
        return current == null
                ? super.tryPatch(
                context, // Context
                filePath, // String
                patchResult)
                : current.tryPatch(
                context, // Context
                filePath, // String
                patchResult);
    }
}
