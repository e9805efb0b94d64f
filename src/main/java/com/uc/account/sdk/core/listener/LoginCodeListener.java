/*
 * Extends the login task callbacks with a retry notice that carries the status code, server
 * message and tip.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

public interface LoginCodeListener extends LoginTaskListener {

    void onLoginRetry(AccountNetLoginTask task, int code, String message, String tip);

}
