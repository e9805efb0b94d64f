/*
 * Fans each incoming Message out to every registered handler. PushHandlerService sets the shared
 * context, then calls dispatch.
 */
package com.uc.push.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the messages PushHandlerService receives to the registered handlers, by key.
 */
public final class PushCenter {
    public static final PushCenter INSTANCE = new PushCenter();

    public Context mContext;
    public final Map<Integer, MessageHandler> handlers = new ConcurrentHashMap<>();

    public interface MessageHandler {
        void handleMessage(int what, Bundle data);
    }

    private PushCenter() {
    }

    public void dispatch(Message message) {
        Bundle data = message.getData();
        // Every handler sees every message, whatever key it is stored under, so each handler must
        // filter on what itself; the ConcurrentHashMap view allows registrations during dispatch.
        for (MessageHandler handler : handlers.values()) {
            handler.handleMessage(message.what, data);
        }
    }
}
