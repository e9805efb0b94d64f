package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs request callbacks one at a time, in order, on the engine's callback thread. mHandler is
 * made on demand for delayed work (see SyncRequestCallback).
 */
public final class RequestExecutor {
    volatile Handler mHandler;
    HandlerThread mHandlerThread;
    private final ExecutorService service = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "UnetSdkExecutor");
        t.setDaemon(true);
        return t;
    });

    public void execute(Runnable task) {
        service.execute(task);
    }
}
