/*
 * Agoo registration callback for PushHelper. On success it may bind Agoo, starts every configured
 * push module, and then hands the response to the host's callback. On failure it logs both codes
 * and passes them on. Passing no callback is allowed in both cases.
 */
package com.uc.push.export;

import android.app.Application;

import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.uc.pushbase.PushConfig;
import com.uc.pushbase.PushLog;
import com.uc.pushbase.PushPrefs;

public final class PushRegisterTask extends IRegister {
    final Application context;
    final PushHelper.RegisterCallback callback;

    public PushRegisterTask(Application application, PushHelper.RegisterCallback registerCallback) {
        this.context = application;
        this.callback = registerCallback;
    }

    @Override
    public final void onSuccess(String responce) {
        // The agoo_first_run pref is read and then cleared before the bind is tried. So bindAgoo
        // runs only on the first success while the pref is enabled, even if that bind throws.
        boolean firstRun = PushPrefs.isEnabled("agoo_first_run");
        PushPrefs.disable("agoo_first_run");
        if (firstRun) {
            Application app = context;
            try {
                PushLog.i("PushSerivce", "bind agoo");
                // A thrown exception is swallowed so that module start-up below still runs.
                TaobaoRegister.bindAgoo(app, null);
            } catch (Exception e) {
            }
        }
        // Each module in PushSettings.modules starts with the shared debug flag, after any bind
        // attempt.
        for (PushConfig module : PushConfigBuilder.PushSettings.modules) {
            module.start(context, PushConfigBuilder.PushSettings.sIsDebug);
        }
        PushHelper.RegisterCallback registerCallback = callback;
        if (registerCallback != null) {
            registerCallback.onSuccess(responce);
        }
    }

    @Override
    public final void onFailure(String str, String str2) {
        PushLog.e("PushService", "register failure --------- " + str + "  " + str2);
        PushHelper.RegisterCallback registerCallback = callback;
        if (registerCallback != null) {
            registerCallback.onFailure(str, str2);
        }
    }
}
