package com.uc.datawings.runtime;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.HandlerThread;

public class NetworkMonitor {

    public static BroadcastReceiver networkReceiver;

    public static HandlerThread sHandlerThread;

    public static Handler sHandler;

    /**
     * Codes passed to notifyStats: 1 when the network type changes, 0 when connectivity
     * changes.
     */
    static int netTypeChangeType = 1;

    static int netConnectedType;

    public static int networkType;
    public static boolean networkConnected;

    public static volatile boolean registered;

}
