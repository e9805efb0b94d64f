/*
 * Registers with the vendor push service through OppoSdk.register and, only if that succeeds,
 * listens for the registration-result broadcast. On the first result it applies the stored enable
 * flag by resuming or pausing push, but only on the first registration ever or when enabled is
 * true. The receiver unregisters itself, so it handles a single broadcast.
 */
package com.uc.push.oppo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.heytap.mcssdk.PushManager;
import com.uc.push.common.OppoSdk;
import com.uc.pushbase.PushConfig;
import com.uc.pushbase.PushLog;
import com.uc.pushbase.PushPrefs;

public final class OppoPush extends PushConfig {
    boolean enabled = false;
    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            PushLog.i("OppoPush", "register result ");
            registerResultReceived = true;
            // The first-register flag is read and then cleared, so the first result applies the
            // enable setting unconditionally and later ones only when enabled is true.
            boolean isFirstRegister = PushPrefs.isEnabled("is_oppo_push_first_register");
            PushPrefs.disable("is_oppo_push_first_register");
            boolean isEnable = PushPrefs.isEnabled("is_oppo_push_enable");
            if (isFirstRegister || OppoPush.this.enabled) {
                PushLog.i("OppoPush", "oppo setEnableInner ".concat(String.valueOf(isEnable)));
                try {
                    if (isEnable) {
                        PushManager.getInstance().resumePush();
                    } else {
                        PushManager.getInstance().pausePush();
                    }
                } catch (Throwable e) {
                    PushLog.i("OppoPush", "oppo set enable exception," + e.toString());
                }
            }
        }
    };
    boolean registerResultReceived = false;

    public OppoPush() {
        super("oppo");
    }

    @Override
    public final void start(Application application, boolean isMainProcess) {
        if (OppoSdk.register(application, this.mAppKey, this.mAppSecret)) {
            PushLog.i("OppoPush", "register oppo push register listener");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("uapp.oppo.register.action");
            // The receiver is registered only after a successful register call; otherwise no
            // result is awaited and registerResultReceived stays false.
            application.registerReceiver(this.registerReceiver, intentFilter);
        }
    }
}
