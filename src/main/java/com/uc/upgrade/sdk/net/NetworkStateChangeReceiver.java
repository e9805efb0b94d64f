/*
 * Receives connectivity broadcasts and passes them to registered NetworkChangeListeners as a
 * connected flag and a 0/1 network-type value. The first broadcast after the class loads is
 * ignored. Each later one fills a NetworkStatus snapshot in a work-thread runnable. A second
 * runnable given to ThreadUtils2.post then installs that snapshot, notifies the listeners and
 * clears it, so NetworkStatus queries made during notification read the captured values.
 */
package com.uc.upgrade.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.upgrade.UpgradeLog;
import com.uc.util.base.handler.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化监听类
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "upgrade." + NetworkStateChangeReceiver.class.getSimpleName();
    private List<NetworkChangeListener> listeners;
    /**
     * Static, so the first-broadcast skip is shared by every instance rather than tracked per
     * receiver.
     */
    private static boolean firstReceive = true;
    public static NetworkStateChangeReceiver instance;

    static {
        instance = new NetworkStateChangeReceiver();
    }

    public NetworkStateChangeReceiver() {
        listeners = new ArrayList<>();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early only when both are null; either one alone still goes through.
        if (context == null && intent == null) {
            return;
        }
        boolean isFirst = firstReceive;

        UpgradeLog.i(TAG, "receive network change on first time ? " + isFirst);

        // 第一次回调不走逻辑
        if (isFirst) {
            firstReceive = false;
            return;
        }
        final NetworkStatus.NetworkSnapshot snapshot = new NetworkStatus.NetworkSnapshot();
        ThreadUtils2.post(ThreadUtils2.TYPE_WORK, new Runnable() {
            @Override
            public void run() {
                snapshot.networkInfo = NetworkStatus.getActiveNetworkInfo(false);
                snapshot.mIsConnected = NetworkStatus.isConnected();
                snapshot.networkType = NetworkStatus.getNetworkType();
                snapshot.mobile = NetworkStatus.isMobile();
                // cutPeak holds the wifi answer, and NetworkStatus.isWifi reads this field back
                // while the snapshot is installed.
                snapshot.cutPeak = NetworkStatus.isWifi();
                snapshot.networkTypeName = NetworkStatus.getNetworkTypeName(false);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // While installed, every NetworkStatus getter returns snapshot fields, so
                // listeners that query NetworkStatus see the values passed to them.
                NetworkStatus.setSnapshot(snapshot);

                final boolean connected = NetworkStatus.isConnected();
                // For example, wifi gives 0, and a mobile or absent network gives 1.
                final int netType = !NetworkStatus.isWifi() ? 1 : 0;
                notifyListeners(connected, netType);

                // Restores live lookups; cachedNetworkInfo keeps the snapshot's NetworkInfo
                // because setSnapshot(null) does not touch it.
                NetworkStatus.setSnapshot(null);
            }
        }, 0L);
    }

    public final synchronized void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Holds the instance lock for the whole loop, so an addListener call from another thread waits
     * until every listener has been notified.
     */
    final synchronized void notifyListeners(boolean connected, int netType) {
        for (NetworkChangeListener l : listeners) {
            l.onNetworkChanged(connected, netType);
        }
    }

}
