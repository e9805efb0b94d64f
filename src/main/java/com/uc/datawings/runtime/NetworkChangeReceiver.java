/*
 * Each connectivity broadcast posts a fresh network-state read to NetworkMonitor's shared handler,
 * using the application context.
 */
package com.uc.datawings.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkMonitor.sHandler.post(new NetworkStateTask(context.getApplicationContext()));
    }
}
