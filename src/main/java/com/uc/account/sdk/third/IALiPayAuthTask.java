/*
 * Adds nothing; loginWithThirdparty builds this task type for ALIPAY.
 */
package com.uc.account.sdk.third;

public interface IALiPayAuthTask extends IAccountThirdAuthTask {
}
