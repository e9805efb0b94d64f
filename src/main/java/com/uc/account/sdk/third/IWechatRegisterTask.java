/*
 * Third-party auth task type with no members of its own.
 */
package com.uc.account.sdk.third;

public interface IWechatRegisterTask extends IAccountThirdAuthTask {
}
