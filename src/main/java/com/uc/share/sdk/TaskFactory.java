/*
 * Builds a new share task; ShareSDKTaskManager keeps one factory per task interface.
 */
package com.uc.share.sdk;

public interface TaskFactory<T extends ShareSDKTask> {

    T buildTask();

}
