// Stand-in for the xiaomi push shell module of the push SDK (com.uc.xiaomipush.shell, built on the
// xiaomi vendor push SDK, not available): a PushConfig module that, on a xiaomi device in the main
// process, counts as registered with its vendor service; elsewhere it does nothing.
package com.uc.xiaomipush.shell;

import android.app.Application;
import android.os.Build;

import com.taobao.accs.utl.UtilityImpl;
import com.uc.pushbase.PushConfig;

public class XiaomiPush extends PushConfig {
    public volatile boolean registered;

    public XiaomiPush() {
        super("xiaomi");
    }

    @Override
    public void start(Application application, boolean isMainProc) {
        if (UtilityImpl.isMainProcess(application) && "xiaomi".equalsIgnoreCase(Build.BRAND)) {
            registered = true;
        }
    }
}
