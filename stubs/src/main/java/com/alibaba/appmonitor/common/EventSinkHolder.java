// Stand-in for the AppMonitor SDK's holder of the aggregate-event meta map (its own class, not the app's
// same-named ones). The map is empty until the SDK fills it.
package com.alibaba.appmonitor.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventSinkHolder {

    private static final Map<String, String> meta = new ConcurrentHashMap<>();

    private EventSinkHolder() {
    }

    public static Map<String, String> getMeta() {
        return meta;
    }
}
