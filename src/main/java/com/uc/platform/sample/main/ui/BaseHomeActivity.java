/*
 * Base screen for the home activity. It forwards the launch intent and later intents to a push
 * click handler. Leaving the screen takes two exit requests within 2000 ms. It also reports the
 * app as foreground to the network engine and runtime info on resume, and as background on
 * destroy.
 */
package com.uc.platform.sample.main.ui;

import android.content.Intent;
import android.os.Bundle;

import anet.channel.GlobalAppRuntimeInfo;

import com.uc.base.net.unet.impl.AppBackgroundTask;
import com.uc.base.net.unet.impl.AppForegroundTask;
import com.uc.base.net.unet.impl.UnetEngineImpl;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.sample.base.net.NetManager;
import com.uc.push.model.PushMessage;
import com.uc.push.accs.BaseClickNotifyHandler;

public class BaseHomeActivity<DefaultPresenter> extends BaseActivity {

    /**
     * Time in ms of the last exit request that did not exit; it starts at 0, so a first request
     * only records the time instead of exiting.
     */
    private long lastBackPressTime;
    private BaseClickNotifyHandler pushListener = new BaseClickNotifyHandler() {
        @Override
        public void onPushMessage(PushMessage pushMessage) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushListener.f(this, getIntent());
    }

    /**
     * Example: a request at 10000 ms stores 10000; a second at 11500 (a gap of 1500) exits, while
     * one at 12500 (a gap of 2500) only stores 12500 again.
     */
    @Override
    public final void exitActivity() {
        //这里拦截退出，实现双击返回键退出
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.exitActivity();
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground is marked in two places, GlobalAppRuntimeInfo and a task posted with the
        // engine's native settings; onDestroy posts the matching background task with the same
        // settings.
        GlobalAppRuntimeInfo.setBackground(false);
        UnetEngineImpl engine = NetManager.getEngine();
        engine.post(new AppForegroundTask(engine.nativeSettings));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UnetEngineImpl engine = NetManager.getEngine();
        engine.post(new AppBackgroundTask(engine.nativeSettings));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushListener.onNewIntent(intent);
    }

}
