/*
 * Third-party auth task that also takes an auth code, returning itself.
 */
package com.uc.account.sdk.third;

public interface IWechatRequestTask extends IAccountThirdAuthTask {
    IWechatRequestTask setWechatAuthCode(String authCode);
}
