/*
 * Base login task callbacks, which the other login listeners inherit. A task either reports an
 * error with account, client, code, message and tip, or completes with profile fields, new and old
 * tokens, and a logged-in flag.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.util.service.ServiceListener;

public interface LoginTaskListener extends ServiceListener {

    void onLoginError(AccountNetLoginTask task, String accountId, String clientId,
                      int code, String message, String tip);

    void onLoginComplete(AccountNetLoginTask task, String userName, String accountId,
                         String nickName, String avatar, String accessToken,
                         String refreshToken, String sessionId, String oldToken, boolean isLoggedIn);
}
