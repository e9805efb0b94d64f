/*
 * Reads the Android ID from Settings.Secure through UtilsContext.sAppContext; a null answer, an
 * unset context or any error gives "".
 */
package com.uc.util.base.device;

import android.provider.Settings;

import com.uc.util.base.context.UtilsContext;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(UtilsContext.sAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
