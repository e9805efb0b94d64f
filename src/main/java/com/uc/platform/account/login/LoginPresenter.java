/*
 * Presents the login view. Its only behaviour of its own is logging one test message key, and the
 * BasePresenter parameters fix its view and controller types.
 */
package com.uc.platform.account.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.platform.account.AccountController;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.mvp.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView, AccountController> implements LoginMessageListener {

    @Override
    public final void onMessage(String key, Bundle iBundle) {
        // TextUtils.equals accepts a null key, which simply fails the match.
        if (TextUtils.equals("account_test_msg", key)) {
            PlatformLog.d("LoginPresenter","onMessage:ACCOUNT_TEST_MSG");
        }
    }
}
