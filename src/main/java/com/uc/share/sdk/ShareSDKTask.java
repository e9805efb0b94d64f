/*
 * A named unit of share work that callers start with runTask.
 */
package com.uc.share.sdk;

public interface ShareSDKTask {
    String taskName();

    void runTask();
}
