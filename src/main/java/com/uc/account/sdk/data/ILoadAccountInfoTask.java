/*
 * An AccountSDKTask marker, adding nothing beyond a name and runTask.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

public interface ILoadAccountInfoTask extends AccountSDKTask {
}
