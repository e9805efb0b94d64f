package com.uc.platform.framework.event;

import android.os.Bundle;

import com.uc.platform.framework.controller.ControllerCenter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event relay; ControllerCenter listens from the start and hands each event to the
 * controllers registered for its name.
 */
public final class EventBus {

    public static final class Holder {
        public static final EventBus INSTANCE = new EventBus();
    }

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    private EventBus() {
        listeners.add(ControllerCenter.InstanceHolder.INSTANCE);
    }

    public final void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void post(String eventName) {
        postWithData(eventName, null);
    }

    public final void postWithData(String eventName, Bundle data) {
        for (EventListener listener : listeners) {
            listener.onEvent(eventName, data);
        }
    }
}
