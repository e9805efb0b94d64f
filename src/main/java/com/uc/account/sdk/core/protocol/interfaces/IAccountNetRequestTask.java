/*
 * A runnable account request that accepts string parameters by key and names its
 * AccountRequestMethod.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;

public interface IAccountNetRequestTask extends AccountSDKTask {
    void setTaskParam(String key, String value);

    AccountRequestMethod requestMethod();
}
