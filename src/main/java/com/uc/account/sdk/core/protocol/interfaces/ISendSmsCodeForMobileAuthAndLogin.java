/*
 * Requests an SMS code for a mobile number. It takes the same third-party inputs a login uses
 * (platform, token, open id, LoginType) plus an authCode. Unlike ILoginTask, it has no getters.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface ISendSmsCodeForMobileAuthAndLogin extends IAccountNetRequestTask {
    ISendSmsCodeForMobileAuthAndLogin setMobile(String mobile);

    ISendSmsCodeForMobileAuthAndLogin setAuthCode(String authCode);

    ISendSmsCodeForMobileAuthAndLogin setThirdpartyToken(String thirdpartyToken);

    ISendSmsCodeForMobileAuthAndLogin setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform);

    ISendSmsCodeForMobileAuthAndLogin setOpenId(String openId);

    ISendSmsCodeForMobileAuthAndLogin setLoginType(LoginType loginType);
}
