/*
 * Callback contract through which third-party authorization tasks report their outcomes.
 * AccountThirdAuthTask looks up an implementation through ServiceLocator and calls reportError
 * with CONFIG_INVALID when its config names a different platform.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.util.service.ServiceListener;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface AccountThirdAuthReporter extends ServiceListener {
    void reportAuthResult(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig thirdConfig, String platformCode, String platformName);

    /**
     * Takes a predefined AccountThirdAuthError, whereas reportFailure takes a free-form code and
     * message.
     */
    void reportError(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig thirdConfig, AccountThirdAuthError thirdAuthError);

    void reportFailure(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig thirdConfig, String errorCode, String errorMessage);

    /**
     * Unlike the other callbacks, this one takes no AccountThirdConfig, only the platform and the
     * result strings.
     */
    void reportLoginResult(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, String errorCode, String errorMessage);

    void reportSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig thirdConfig, String platformCode);
}
