/*
 * Reads the active network from ConnectivityManager on NetworkMonitor's handler thread and stores
 * connectivity and type in NetworkMonitor's static fields. It then compares both values with each
 * DataWingsEnv's runtime states. For every env with a DataWings instance, each difference is
 * copied into its states and reported through XSdkInner.notifyStats: code 0 for connectivity, then
 * code 1 for type. A failure to reach the service is handled as having no network.
 */
package com.uc.datawings.runtime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.datawings.DataWings;
import com.uc.datawings.DataWingsEnv;
import com.uc.datawings.XSdkInner;

final class NetworkStateTask implements Runnable {

    final Context context;

    NetworkStateTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            try {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // With no active network the type becomes 0, the same value ConnectivityManager uses for
        // mobile, so going from mobile to offline reports only a connectivity change.
        if (null == activeNetwork) {
            // 理解为断网
            NetworkMonitor.networkConnected = false;
            NetworkMonitor.networkType = 0;
        } else {
            NetworkMonitor.networkConnected = activeNetwork.isConnected();
            NetworkMonitor.networkType = activeNetwork.getType();
        }

        for (DataWingsEnv env : DataWingsEnv.envMap.values()) {
            DataWings wings = env.wings;
            // Envs without a DataWings instance are skipped and keep their old states, so a later
            // run still compares against those stale values.
            if (null == wings) {
                continue;
            }
            // 先通知连接是否为断开
            if (NetworkMonitor.networkConnected != env.getRuntimeStates().mIsNetworkConnected) {
                env.getRuntimeStates().mIsNetworkConnected = NetworkMonitor.networkConnected;
                // 通知状态
                XSdkInner.notifyStats(wings, NetworkMonitor.netConnectedType);
            }

            if (NetworkMonitor.networkType != env.getRuntimeStates().mNetworkType) {
                env.getRuntimeStates().mNetworkType = NetworkMonitor.networkType;
                // 通知状态
                XSdkInner.notifyStats(wings, NetworkMonitor.netTypeChangeType);
            }
        }
    }
}
