package com.uc.base.net.core;

/**
 * Decides when a task is sent, and hears when it ends.
 */
public interface RequestPolicy {
    void enqueue(RequestTask task);

    void onComplete(RequestTask task);

    void onCancel(RequestTask task);
}
