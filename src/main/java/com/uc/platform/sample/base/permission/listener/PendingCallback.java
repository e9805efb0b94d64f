package com.uc.platform.sample.base.permission.listener;

/** A request waiting for the current one to finish. */
public interface PendingCallback {
    void onPending();
}
