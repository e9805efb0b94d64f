package com.uc.platform.sample.base.booter.stat;

import android.app.Activity;
import android.net.Uri;

/** What started the launcher from outside: the referrer's package, "" when unknown. */
public final class BootExtras {
    private BootExtras() {
    }

    public static String getBootExtra(Activity activity) {
        Uri referrer = activity.getReferrer();
        if (referrer == null || referrer.getHost() == null) {
            return "";
        }
        return referrer.getHost();
    }
}
