/*
 * Service listener for session-wide login state: whether the user is logged in, whether sync has
 * happened, and the outcome of a login with its type, platform, identity, tokens and success flag.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.util.service.ServiceListener;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface LoginStateListener extends ServiceListener {

    void onLoggedInChanged(boolean isLoggedIn);

    void onSyncStateChanged(boolean isSynced);

    void onLoginResult(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                       String userName, String accountId, String accessToken,
                       String sessionId, boolean loginResult);
}
