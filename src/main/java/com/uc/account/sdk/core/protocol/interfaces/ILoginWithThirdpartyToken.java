/*
 * Third-party login, set with the platform's token and open id.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface ILoginWithThirdpartyToken extends ILoginTask {
    ILoginWithThirdpartyToken setThirdpartyToken(String thirdpartyToken);

    ILoginWithThirdpartyToken setOpenId(String openId);
}
