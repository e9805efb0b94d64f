package com.uc.platform.base.service.stat;

import java.util.HashMap;
import java.util.Map;

/** Collects the key/value pairs of one stat event; null keys and values are skipped. */
public final class StatMapBuilder {
    private final HashMap<String, String> map = new HashMap<>();

    private StatMapBuilder() {
    }

    public static StatMapBuilder newInstance() {
        return new StatMapBuilder();
    }

    public StatMapBuilder put(String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
        return this;
    }

    public StatMapBuilder put(Map<String, String> values) {
        return putAll(values);
    }

    public StatMapBuilder putAll(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
