/*
 * Adds nothing; loginWithThirdparty builds this task type for QQ.
 */
package com.uc.account.sdk.third;

public interface IQQAuthTask extends IAccountThirdAuthTask {
}
