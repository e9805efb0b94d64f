/*
 * Passes each event b() receives to the config's UtEventListener, read at call time; any
 * exception, including one from a null listener, is swallowed.
 */
package com.uc.flutter.imp;

import com.idlefish.flutterboost.a.d;

import java.util.Map;

final class EventForwarder implements d {
    final BoostInitializer initializer;

    EventForwarder(BoostInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final void b(String name, Map<String, Object> pageInfo, Map<String, Object> params) {
        try {
            initializer.config.eventListener.onEvent(name, pageInfo, params);
        } catch (Exception ignored) {}
    }
}
