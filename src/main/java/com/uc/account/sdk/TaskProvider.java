/*
 * Supplies a task typed as some AccountSDKTask subtype through getTask.
 */
package com.uc.account.sdk;

public interface TaskProvider<T extends AccountSDKTask> {
    T getTask();
}
