/*
 * Adds two login failure callbacks: captcha errors, with the captcha id and the entered value, and
 * code errors tied to an account and client id.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

public interface LoginFailListener extends LoginTaskListener {

    void onLoginCaptchaError(AccountNetLoginTask task, String repeat, String captchaId, String captcha, int code, String message, String tip);

    void onLoginCodeError(AccountNetLoginTask task, String accountId, String clientId, int code, String message, String tip);

}
