/*
 * An AccountSDKTask that is given the AccountInfo to act on and returns itself.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

public interface ISaveAccountInfoTask extends AccountSDKTask {
    ISaveAccountInfoTask setAccountInfo(AccountInfo accountInfo);
}
