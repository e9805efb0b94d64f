/*
 * A named unit of SDK work, performed when runTask is called.
 */
package com.uc.account.sdk;

public interface AccountSDKTask {
    String taskName();

    void runTask();
}
