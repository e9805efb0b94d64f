/*
 * Sets up shared state for an Application. It rejects a null app and checks that the agent's major
 * version code matches the expected one. On a match it wires the shared dispatcher into the app's
 * activity lifecycle and records the app's context and package name. It returns true only when all
 * of these steps run.
 */
package com.huawei.hmsagent;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.huawei.a.a.a.a.b_2;
import com.huawei.a.a.a.a.h;
import com.huawei.a.a.a.a.m;

public final class HMSAgent {

    public static boolean init(Application app) {
        if (app == null) {
            h.e("the param of method HMSAgent.init can not be null !!!");
            return false;
        }

        if (app == null) {
            app = ((Activity) null).getApplication();
        }

        if (app == null) {
            h.e("the param of method HMSAgent.init app can not be null !!!");
            return false;
        }

        // Integer division drops the last three digits: 20601302 / 1000 = 20601, which equals the
        // expected 20601, so the mismatch branch is not taken here.
        long currentMejorVersion = Long.parseLong("020601302") / 1000;
        final boolean immortality;
        if (20601L != currentMejorVersion) {
            String err = "error: HMSAgent major version code (" + currentMejorVersion
                    + ") does not match HMSSDK major version code (20601)";
            h.e(err);
            Toast.makeText(app, err, Toast.LENGTH_LONG).show();
            immortality = false;
        } else {
            immortality = true;
        }

        if (!immortality) {
            return false;
        }

        h.i("init HMSAgent 020601302 with hmssdkver 20601301");

        com.huawei.a.a.a.a.a_2 dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("init");
        // Unregistering from any previously set Application first means a repeated init leaves the
        // dispatcher receiving lifecycle callbacks only from the current app.
        if (dispatcher.application != null) {
            dispatcher.application.unregisterActivityLifecycleCallbacks(dispatcher);
        }
        dispatcher.application = app;
        dispatcher.j(null);
        app.registerActivityLifecycleCallbacks(dispatcher);

        b_2 appInfo = b_2.acX;
        h.d("init");
        appInfo.context = app.getApplicationContext();
        appInfo.adb = app.getPackageName();

        dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("unRegisterOnResume:" + m.D(appInfo));
        // Each of acU, acV and acW has appInfo removed and then added back, so a repeated init
        // does not add it on top of the earlier entry.
        dispatcher.acU.remove(appInfo);
        dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("registerOnResume:" + m.D(appInfo));
        dispatcher.acU.add(appInfo);

        dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("unRegisterOnPause:" + m.D(appInfo));
        dispatcher.acV.remove(appInfo);
        dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("registerOnPause:" + m.D(appInfo));
        dispatcher.acV.add(appInfo);

        dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("unRegisterOnDestroyed:" + m.D(appInfo));
        dispatcher.acW.remove(appInfo);
        dispatcher = com.huawei.a.a.a.a.a_2.acR;
        h.d("registerOnDestroyed:" + m.D(appInfo));
        dispatcher.acW.add(appInfo);

        return true;
    }
}
