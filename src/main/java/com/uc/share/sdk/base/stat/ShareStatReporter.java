package com.uc.share.sdk.base.stat;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.share.sdk.base.ShareLog;

/**
 * Share events go to the platform stat service as sdk "sdk_share"; a stat failure never breaks a
 * share.
 */
public final class ShareStatReporter {

    public static void report(String category, String event, StatMapBuilder builder) {
        try {
            PlatformInnerAPI.statSdk("sdk_share", category, event, false, builder);
        } catch (Throwable e) {
            ShareLog.e("ShareStatReporter", "report " + category + "/" + event + " failed", e);
        }
    }

    public static void reportEvent(String category, String event, StatMapBuilder builder) {
        report(category, event, builder);
    }
}
