// Stand-in for the vivo push shell module of the push SDK (com.uc.vivopush.shell, built on the
// vivo vendor push SDK, not available): a PushConfig module that, on a vivo device in the main
// process, counts as registered with its vendor service; elsewhere it does nothing.
package com.uc.vivopush.shell;

import android.app.Application;
import android.os.Build;

import com.taobao.accs.utl.UtilityImpl;
import com.uc.pushbase.PushConfig;

public class VivoPush extends PushConfig {
    public volatile boolean registered;

    public VivoPush() {
        super("vivo");
    }

    @Override
    public void start(Application application, boolean isMainProc) {
        if (UtilityImpl.isMainProcess(application) && "vivo".equalsIgnoreCase(Build.BRAND)) {
            registered = true;
        }
    }
}
