// Stand-in for the Alibaba analytics SDK's ConfigManager (its online config): keeps the values by key and the
// listeners registered per key. No online config is fetched, so get() answers null until a value is held.
package com.alibaba.analytics.core.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigManager {

    public interface ConfigListener {
        void onConfigChanged(String key, String value);
    }

    private static final class Holder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, List<ConfigListener>> listeners = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    public void register(String key, ConfigListener listener) {
        List<ConfigListener> list = listeners.get(key);
        if (list == null) {
            listeners.putIfAbsent(key, new CopyOnWriteArrayList<ConfigListener>());
            list = listeners.get(key);
        }
        list.add(listener);
    }

    public String get(String key) {
        return values.get(key);
    }
}
