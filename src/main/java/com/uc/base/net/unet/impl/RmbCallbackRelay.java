/*
 * Wraps a message callback so that each received message is delivered on the session engine's
 * executor instead of on the thread that reported it. The session is used only to reach that
 * executor, and both strings are passed through unchanged.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.upaas.RmbMessageCallback;

public final class RmbCallbackRelay implements RmbMessageCallback {
    final UpaasSession session;
    final RmbMessageCallback callback;

    public RmbCallbackRelay(UpaasSession upaasSession, RmbMessageCallback rmbMessageCallback) {
        this.session = upaasSession;
        this.callback = rmbMessageCallback;
    }

    @Override
    public final void onReceivedData(final String str, final String str2) {
        this.session.manager.engine.executor.execute(new Runnable() {
            @Override
            public final void run() {
                RmbCallbackRelay.this.callback.onReceivedData(str, str2);
            }
        });
    }
}
