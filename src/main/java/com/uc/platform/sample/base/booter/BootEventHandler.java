/*
 * Turns two boot-related controller events into calls on watcher proxies, one for user-guide
 * completion and one for the splash closing. Any other event name is ignored.
 */
package com.uc.platform.sample.base.booter;

import android.os.Bundle;

import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.sample.base.splash.SplashViewCallback;
import com.uc.platform.sample.base.userguide.UserGuideCompleteListener;
import com.uc.platform.watcher.Watchers;

public class BootEventHandler extends BaseController {

    @Override
    public final void handleEvent(String event, Bundle bundle) {
        // Event names are matched exactly and case-sensitively.
        switch (event) {
            case "user_guide_complete": {
                Watchers.getProxy(UserGuideCompleteListener.class).onComplete();
                break;
            }
            case "splash_finished": {
                Watchers.getProxy(SplashViewCallback.class).onSplashClosed();
                break;
            }
            default: {
                break;
            }
        }
    }
}
