package com.uc.push.common;

import android.app.Application;
import android.content.Intent;

import com.heytap.mcssdk.PushManager;
import com.uc.pushbase.PushLog;

/**
 * Registers with the HeyTap (OPPO) push service where the device supports it; the result is
 * announced with the broadcast "uapp.oppo.register.action" (extras code, register_id).
 */
public final class OppoSdk {
    public static final String REGISTER_ACTION = "uapp.oppo.register.action";

    private OppoSdk() {
    }

    /** False when the device has no OPPO push; otherwise registration has started. */
    public static boolean register(final Application app, String appKey, String appSecret) {
        if (!PushManager.isSupportPush(app)) {
            return false;
        }
        PushManager.getInstance().register(app, appKey, appSecret, (code, registerId) -> {
            PushLog.i("OppoSdk", "register " + code + " " + registerId);
            Intent intent = new Intent(REGISTER_ACTION);
            intent.setPackage(app.getPackageName());
            intent.putExtra("code", code);
            intent.putExtra("register_id", registerId);
            app.sendBroadcast(intent);
        });
        return true;
    }
}
