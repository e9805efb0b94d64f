package com.uc.tinker.upgrade.laboratory;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

/**
 * Test-build deploy switches: a lab deploy from the assets package turns the automatic check off,
 * and requestUpgrade opens the manual deploy screen for a package URL.
 */
public final class Laboratory {
    /** Flag file TinkerUpgradeActivity writes after a deploy from the assets package. */
    static final String DEPLOY_FAST_FLAG = "5a30eabb5c25209920c7bb60972e5a87";
    private static final Laboratory INSTANCE = new Laboratory();

    public Context context;
    /** Set for a lab build that deploys the package in its assets. */
    public boolean deployFromAsset;

    public static Laboratory getInstance() {
        return INSTANCE;
    }

    public boolean isDeployFromAsset() {
        return deployFromAsset;
    }

    public boolean isDeployFastFromAsset() {
        Context c = context;
        return c != null && new File(c.getApplicationInfo().dataDir, DEPLOY_FAST_FLAG).exists();
    }

    /** Opens TinkerUpgradeActivity to download the package at url and apply it (action 1). */
    public void requestUpgrade(String url) {
        Context c = context;
        if (c == null || ShareTinkerInternals.isNullOrNil(url)) {
            return;
        }
        Intent intent = new Intent(c, TinkerUpgradeActivity.class);
        intent.putExtra("action", 1);
        intent.putExtra("dwn_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
