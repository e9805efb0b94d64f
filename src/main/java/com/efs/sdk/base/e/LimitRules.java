/*
 * Counts messages per type in fixed windows: the first call once a window has lasted 60 s opens a
 * new one at that moment. The limit is read again from sdkConfig on each call.
 */
package com.efs.sdk.base.e;

import com.efs.sdk.base.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Per type, at most "flow_limit_<type>" messages (sdkConfig; default 30) are let through in a 60 s window.
 */
public final class LimitRules {
    static final long WINDOW_MS = 60_000L;
    static final int DEFAULT_LIMIT = 30;

    public static final class Holder {
        public static final LimitRules instance = new LimitRules();
    }

    private final Map<String, long[]> windows = new HashMap<>();

    public synchronized boolean allow(String type, String key) {
        Object configured = ConfigManager.ConfigManagerHolder.instance.getSdkConfig().get("flow_limit_" + type);
        // A configured value that is not a number falls back to 30; a limit of 0 or below blocks
        // every message of that type.
        int limit = configured instanceof Number ? ((Number) configured).intValue() : DEFAULT_LIMIT;
        long now = System.currentTimeMillis();
        long[] w = windows.get(type);
        if (w == null || now - w[0] >= WINDOW_MS) {
            w = new long[]{now, 0};
            windows.put(type, w);
        }
        if (w[1] >= limit) {
            return false;
        }
        w[1]++;
        return true;
    }
}
