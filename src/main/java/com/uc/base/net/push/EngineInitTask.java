package com.uc.base.net.push;

import com.alibaba.mbg.unet.internal.RmbMessageCallbackBridge;
import com.alibaba.mbg.unet.internal.UpaasManagerInternalJni;
import com.uc.base.net.unet.impl.RmbCallbackRelay;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetEngineImpl;
import com.uc.base.net.unet.impl.UpaasSession;
import com.uc.base.net.unet.impl.UpaasSessionCallbackTask;

/**
 * Wires PushManager to the upaas session. It registers the RMB callback, sets PushManager as
 * page callback, queues the session start, and creates syncer and queueManager. It must run once
 * before channels are added.
 */
public final class EngineInitTask implements Runnable {
    final PushManager owner;

    public EngineInitTask(PushManager pushManager2) {
        owner = pushManager2;
    }

    @Override
    public final void run() {
        PushManager smanager = owner;
        UnetEngineImpl engine = (UnetEngineImpl) UnetEngineFactory.InstanceHolder.INSTANCE.peekEngine();

        smanager.engine = engine.upaasSession;

        UpaasSession upaasSession = smanager.engine;
        RmbCallbackRelay callback = new RmbCallbackRelay(upaasSession, smanager);

        // The native callback is replaced under the UpaasSession class lock, so it is serialized
        // with other code that locks on that class.
        synchronized (UpaasSession.class) {
            UpaasManagerInternalJni.nativeSetRmbCallback(new RmbMessageCallbackBridge(callback));
        }

        smanager.engine.pageCallback = smanager;
        // The start is queued on the engine's executor rather than run inline.
        smanager.engine.manager.engine.execute(new UpaasSessionCallbackTask(smanager.engine));
        smanager.syncer = new SyncRequestBuilder(smanager.engine);
        smanager.queueManager = new SyncManager(smanager.engine);
    }
}
