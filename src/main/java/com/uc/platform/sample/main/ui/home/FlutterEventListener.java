/*
 * Turns each Flutter event callback into a route dispatch. The event id is used as the route path,
 * and the properties become its params once merged with any context-provider result. The merge
 * writes into the caller's properties map.
 */
package com.uc.platform.sample.main.ui.home;

import com.uc.flutter.imp.UtEventListener;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.sample.base.router.Router;

import java.util.Map;

public final class FlutterEventListener implements UtEventListener {

    final FlutterBridge bridge;

    public FlutterEventListener(FlutterBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onEvent(String eventId, Map<String, Object> properties, Map<String, Object> contextProviderResult) {
        FrameworkApiImpl frameworkApi = new FrameworkApiImpl();
        if (contextProviderResult != null) {
            // Context keys overwrite property keys of the same name.
            properties.putAll(contextProviderResult);
        }

        Router.dispatch(frameworkApi, eventId, properties);
    }
}
