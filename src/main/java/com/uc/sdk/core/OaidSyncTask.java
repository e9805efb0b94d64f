/*
 * Runs a blocking OAID fetch on the calling thread, then gives the listener the resulting oaid,
 * which may be null.
 */
package com.uc.sdk.core;

public final class OaidSyncTask implements Runnable {

    final OaidListener listener;

    public OaidSyncTask(OaidListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        OaidManager.doFetchOaid();
        listener.onOaidReady(OaidManager.oaid);
    }
}
