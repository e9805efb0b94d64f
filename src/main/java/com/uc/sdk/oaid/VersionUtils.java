/*
 * Reports whether the device runs an API level below 23, as a boxed Boolean.
 */
package com.uc.sdk.oaid;

import android.os.Build;

public final class VersionUtils {
    public static Boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < 23;
    }
}
