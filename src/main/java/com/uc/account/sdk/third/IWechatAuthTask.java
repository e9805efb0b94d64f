/*
 * Adds nothing; loginWithThirdparty builds this task type for WECHAT.
 */
package com.uc.account.sdk.third;

public interface IWechatAuthTask extends IAccountThirdAuthTask {
}
