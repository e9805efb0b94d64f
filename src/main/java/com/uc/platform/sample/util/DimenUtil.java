/*
 * Converts dp to pixels with the application's display density, rounding by adding 0.5 before
 * truncating: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
 */
package com.uc.platform.sample.util;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;

public final class DimenUtil {
    public static int dipToPx(float f) {
        return (int) ((ActivityTracker.InstanceHolder.instance.mApplication.getResources().getDisplayMetrics().density * f) + 0.5f);
    }
}
