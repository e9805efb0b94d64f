/*
 * Deprecated pass-through that sends a runtime stats value to a DataWings native instance by its
 * handle; wings must not be null.
 */
package com.uc.datawings;

import androidx.annotation.Keep;

@Deprecated
public class XSdkInner {

    @Keep
    private static boolean sDirStatFlag;

    @Deprecated
    public static void notifyStats(DataWings wings, int stats) {
        wings.nativeNotifyRuntimeStatsChange(wings.instanceId, stats);
    }
}
