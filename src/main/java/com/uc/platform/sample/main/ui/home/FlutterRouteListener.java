/*
 * Route listener that only stores the shared bridge and overrides no methods.
 */
package com.uc.platform.sample.main.ui.home;

import com.uc.flutter.imp.RouteListener;

public final class FlutterRouteListener implements RouteListener {
    final FlutterBridge bridge;

    public FlutterRouteListener(FlutterBridge bridge) {
        this.bridge = bridge;
    }

}
