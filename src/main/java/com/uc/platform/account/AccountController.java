/*
 * Handles framework lifecycle, message and login events for the account module by logging them; it
 * keeps no state.
 */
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
        // equals compares contents, so this matches any String equal to this literal, whatever
        // its instance.
        if ("account_test_msg".equals(s)) {
            // Logs a fixed label rather than s, and args is not read.
            PlatformLog.d("AccountController", "onMessage: %s", "ACCOUNT_TEST_MSG");
        }
    }

    @Override
    public final void onAccountLogout(boolean b) {
        PlatformLog.d("AccountController", "onAccountLogoutSuccess");
    }

    @Override
    public final void onLoginChanged() {
        PlatformLog.d("AccountController", "onAccountLoginSuccess");
    }
}
