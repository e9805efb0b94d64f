package com.uc.platform.account;

import android.os.Bundle;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.controller.BaseController;

public class AccountController extends BaseController {

    @Override
    public final void onCreate() {
        PlatformLog.d("AccountController", "onCreate");
    }

    @Override
    public final void onMessage(String s, Bundle args) {
        // == compares references, so this matches only when s is the same String instance as this
        // literal, not merely an equal string.
        if ("account_test_msg" == s) {
            PlatformLog.d("AccountController", "onMessage: %s", "ACCOUNT_TEST_MSG");
        }
    }

    /**
     * The flag b is not used; the call is only logged.
     */
    @Override
    public final void onAccountLogout(boolean b) {
        PlatformLog.d("AccountController", "onAccountLogoutSuccess");
    }

    @Override
    public final void onLoginChanged() {
        PlatformLog.d("AccountController", "onAccountLoginSuccess");
    }
}
