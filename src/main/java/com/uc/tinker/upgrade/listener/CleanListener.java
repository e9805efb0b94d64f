package com.uc.tinker.upgrade.listener;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/** Receives patch files to apply: Tinker's default checks, then the patch service. */
public final class CleanListener extends DefaultPatchListener {
    public CleanListener(Context context) {
        super(context);
    }
}
