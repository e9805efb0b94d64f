/*
 * Reports the device's total RAM as given by ActivityManager.
 */
package com.uc.util.base.device;

import android.app.ActivityManager;
import android.content.Context;

import com.uc.util.base.context.UtilsContext;

public final class MemoryUtils {
    private MemoryUtils() {
    }

    /** Total RAM in kB, 0 when unknown. */
    public static long getTotalRam() {
        try {
            ActivityManager am = (ActivityManager) UtilsContext.sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes, so dividing by 1024 gives kB: 4294967296 bytes becomes
            // 4194304. An unset context or any error gives 0.
            return info.totalMem / 1024;
        } catch (Throwable e) {
            return 0;
        }
    }
}
