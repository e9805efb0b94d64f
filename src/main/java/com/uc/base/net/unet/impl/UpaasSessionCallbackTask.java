/*
 * Runnable that registers the session's relay listeners with the native bridge once. Under the
 * class-wide lock it checks callbackRegistered, stores a FetchCallbackRelay and a CallbackRelay in
 * the bridge's static fields, marks the session and then calls nativeSetCallback. Running it again
 * for the same session does nothing.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UpaasManagerInternalJni;

public final class UpaasSessionCallbackTask implements Runnable {
    final UpaasSession session;

    public UpaasSessionCallbackTask(UpaasSession upaasSession) {
        this.session = upaasSession;
    }

    @Override
    public final void run() {
        synchronized (UpaasSession.class) {
            if (!this.session.callbackRegistered) {
                UpaasManagerInternalJni.vidListener = this.session.new FetchCallbackRelay();
                UpaasManagerInternalJni.serverUrlListener = this.session.new CallbackRelay();
                this.session.callbackRegistered = true;
                UpaasManagerInternalJni.nativeSetCallback();
            }
        }
    }
}
