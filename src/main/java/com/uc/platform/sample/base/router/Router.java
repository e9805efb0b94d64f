/*
 * Routes a page request by its path prefix. Paths starting with "/flutter/" go to the Flutter
 * router plugin with the raw parameter map. All other paths open through the framework API after
 * their parameters are copied into a Bundle as strings.
 */
package com.uc.platform.sample.base.router;

import android.os.Bundle;

import com.uc.flutter.imp.router.RouterPlugin;
import com.uc.platform.framework.base.FrameworkApi;

import java.util.HashMap;
import java.util.Map;

public final class Router {

    public static void dispatch(FrameworkApi api, String routePath, Map<String, Object> params) {
        if (routePath.startsWith("/flutter/")) {
            RouterPlugin configPlugin = RouterPlugin.getInstance();
            configPlugin.openPage(routePath, params);
        } else if (routePath.startsWith("/native")) {
            Bundle bundle = new Bundle();
            // params must be a HashMap or null, or this cast throws ClassCastException. The
            // substring below drops the seven characters of "/native", so "/native/detail" opens
            // "/detail".
            toBundle((HashMap<String, Object>) params, bundle);
            // strip the "/native" prefix
            api.openPage(routePath.substring(7), bundle);
        } else {
            Bundle bundle = new Bundle();
            toBundle((HashMap<String, Object>) params, bundle);
            api.openPage(routePath, bundle);
        }
    }

    /**
     * Null params leave the bundle empty. Every value is stored as its toString() text, and a null
     * value is stored as a null string under its key.
     */
    private static void toBundle(HashMap<String, Object> params, Bundle bundle) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object object = entry.getValue();
            bundle.putString(key, object == null ? null : object.toString());
        }
    }
}
