/*
 * Extends the login task callbacks with one error callback for each login route: third-party,
 * token, password and SMS. Each callback passes the task, the account and client ids, the
 * credentials that route used, and the server code, message and tip.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

public interface LoginDetailListener extends LoginTaskListener {

    void onLoginThirdpartyError(AccountNetLoginTask task, String accountId, String clientId, String openId, String platform, int code, String message, String tip);

    void onLoginTokenError(AccountNetLoginTask task, String accountId, String clientId, String sessionId, String tooken, int code, String message, String tip);

    void onLoginPasswordError(AccountNetLoginTask task, String accountId, String clientId, String userName, String password, int code, String message, String tip);

    void onLoginSmsError(AccountNetLoginTask task, String accountId, String clientId, String mobile, String captcha, int code, String message, String tip);
}
