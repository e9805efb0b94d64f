/*
 * Runs the UNet engine: createRequest wraps each Request in a SyncHttpRequest bound to this
 * engine, settings flow through EngineSettings into NativeSettings, and two daemon single-thread
 * executors keep engine work apart from callbacks.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpEngine;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The UNet engine: requests are SyncHttpRequests on the native request layer; post() runs work on
 * the engine thread, execute(Runnable) on the callback executor.
 */
public final class UnetEngineImpl extends HttpEngine {
    public final RequestExecutor executor = new RequestExecutor();
    public final NativeSettings nativeSettings = new NativeSettings(this);
    /**
     * Uses nativeSettings, so it must stay declared after that field; fields initialise in
     * declaration order.
     */
    public final UpaasSession upaasSession = new UpaasSession(nativeSettings);
    public final EngineSettings engineSettings = new EngineSettings();
    private final ExecutorService engineThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "UnetEngine");
        t.setDaemon(true);
        return t;
    });
    volatile EngineConfig config;

    UnetEngineImpl() {
    }

    public final class EngineSettings {
        public void setValue(String key, String value) {
            nativeSettings.setStringSetting(key, value);
        }
    }

    @Override
    public void execute(EngineConfig config) {
        this.config = config;
        // ORing with 1 makes the value odd and so nonzero, so later calls keep the first handle
        // and only replace the config.
        if (nativeSettings.nativeEnginePtr == 0) {
            nativeSettings.nativeEnginePtr = System.identityHashCode(this) | 1L;
        }
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    @Override
    public HttpRequest createRequest(Request request) {
        return new SyncHttpRequest(request, this);
    }

    @Override
    public EngineSource getSource() {
        return EngineSource.UNET;
    }

    @Override
    public void post(Runnable action) {
        // Tasks run one at a time, in posting order, on a single daemon thread.
        engineThread.execute(action);
    }
}
