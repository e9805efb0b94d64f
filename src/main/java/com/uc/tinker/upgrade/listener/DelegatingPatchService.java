package com.uc.tinker.upgrade.listener;

import android.content.Context;

import com.tencent.tinker.lib.c.g;
import com.tencent.tinker.lib.service.PatchResult;

public final class DelegatingPatchService extends g {
    private com.tencent.tinker.lib.c.a_2 delegate = null;

    @Override
    public final boolean a(Context context, String filePath, PatchResult patchResult) {
        com.tencent.tinker.lib.c.a_2 current = delegate;
        return current == null
                ? super.a(
                context, // Context
                filePath, // String
                patchResult)
                : current.a(
                context, // Context
                filePath, // String
                patchResult);
    }
}
