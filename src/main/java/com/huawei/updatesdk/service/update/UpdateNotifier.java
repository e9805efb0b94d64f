/*
 * Lazily created singleton that forwards store errors, market install info and update info to the
 * one UpdateCallback held in listener. Each notify method reads listener once into a local and
 * does nothing if it is null, so events raised before a listener is set are dropped.
 */
package com.huawei.updatesdk.service.update;

import android.content.Intent;

public final class UpdateNotifier {
    private static final Object LOCK = new Object();
    private static UpdateNotifier instance;
    UpdateCallback listener;

    public static UpdateNotifier getInstance() {
        UpdateNotifier updateNotifier;
        // Creation and read both happen under LOCK, so concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UpdateNotifier();
            }
            updateNotifier = instance;
        }
        return updateNotifier;
    }

    public final void notifyStoreError(int i) {
        UpdateCallback updateCallback = this.listener;
        if (updateCallback != null) {
            updateCallback.onMarketStoreError(i);
        }
    }

    public final void notifyMarketInstallInfo(Intent intent) {
        UpdateCallback updateCallback = this.listener;
        if (updateCallback != null) {
            updateCallback.onMarketInstallInfo(intent);
        }
    }

    public final void notifyUpdateInfo(Intent intent) {
        UpdateCallback updateCallback = this.listener;
        if (updateCallback != null) {
            updateCallback.onUpdateInfo(intent);
        }
    }
}
