/*
 * Registers NetworkMonitor's shared receiver for connectivity broadcasts, then queues one
 * NetworkStateTask so the current network state is recorded before any broadcast arrives.
 */
package com.uc.datawings.runtime;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class NetworkRegisterTask implements Runnable {

    final Context context;

    public NetworkRegisterTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context appContext = context.getApplicationContext();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // 向系统注册网络变化的监听
            appContext.getApplicationContext().registerReceiver(NetworkMonitor.networkReceiver, filter);
        } catch (Throwable e) {
            // A failed registration is only printed, and the state read below still runs once.
            e.printStackTrace();
        }
        // 首次注册, 记录第一次的值
        NetworkMonitor.sHandler.post(new NetworkStateTask(appContext));
    }
}
