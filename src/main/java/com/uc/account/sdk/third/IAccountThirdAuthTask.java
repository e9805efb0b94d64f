/*
 * Base of the third-party auth tasks; loginWithThirdparty sets its config before running it.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.core.protocol.LoginType;

public interface IAccountThirdAuthTask extends AccountSDKTask {
    IAccountThirdAuthTask setAccountThirdAuthConfig(AccountThirdConfig config);

    LoginType getLoginType();
}
