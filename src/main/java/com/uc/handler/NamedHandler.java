/*
 * Android Handler bound to a given Looper that carries a name used only in its toString text. Its
 * send and dispatch overrides just call the Handler versions.
 */
package com.uc.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NamedHandler extends Handler {

    private String mName = null;

    public NamedHandler(String name, Looper looper) {
        super(looper);
        mName = name;
    }

    @Override
    public final String toString() {
        return "HandlerEx (" + mName + ") {}";
    }

    @Override // android.os.Handler
    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override // android.os.Handler
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }
}
