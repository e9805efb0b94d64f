/*
 * SMS-code login: adds the mobile, the code, a third-party token and open id, and an authCode to
 * the shared login settings.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface ILoginWithSmsCodeAndTokenTask extends ILoginTask {
    ILoginWithSmsCodeAndTokenTask setThirpartyToken(String thirdpartyToken);

    ILoginWithSmsCodeAndTokenTask setMobile(String mobile);

    ILoginWithSmsCodeAndTokenTask setSmsCode(String smsCode);

    ILoginWithSmsCodeAndTokenTask setOpenId(String openId);

    ILoginWithSmsCodeAndTokenTask setAuthCode(String authCode);
}
