/*
 * Settings shared by the three login requests: a LoginType, a ThirdpartyPlatform and a token type
 * string, with each setter returning the task.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface ILoginTask extends IAccountNetRequestTask {
    ThirdpartyPlatform getThirdpartyPlatform();

    ILoginTask setThirdpartyPlatform(ThirdpartyPlatform platform);

    LoginType getLoginType();

    ILoginTask setLoginType(LoginType loginType);

    ILoginTask setTokenType(String value);
}
