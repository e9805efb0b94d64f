// Stand-in for the vendor OAID (open device id) service, a device service: answers a stable id for this device
// (the system property "oaid.device" when set, else a UUID derived from ANDROID_ID and the package).
package com.alibaba.openid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class OpenDeviceId {
    private OpenDeviceId() {
    }

    public static String getOAID(Context context) {
        String fixed = System.getProperty("oaid.device");
        if (fixed != null) {
            return fixed.isEmpty() ? null : fixed;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
