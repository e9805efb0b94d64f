// Stand-in for the AppMonitor SDK's SystemConfig: the system header values put into every event's args.
package com.alibaba.appmonitor.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SystemConfig {

    public static final Map<String, String> headers = new ConcurrentHashMap<>();

    private SystemConfig() {
    }
}
