package com.efs.sdk.base.util.thread;

import android.os.HandlerThread;

/** The SDK's one started worker thread. */
public final class WorkerThreads {
    public static final HandlerThread handlerThread = new HandlerThread("efs-worker");

    static {
        handlerThread.start();
    }

    private WorkerThreads() {
    }
}
