/*
 * Holds the engine's native handle and a concurrent map of string settings that engine tasks write
 * and read.
 */
package com.uc.base.net.unet.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's native handle and its string settings.
 */
public final class NativeSettings {
    public final UnetEngineImpl engine;
    public long nativeEnginePtr;
    final Map<String, String> settings = new ConcurrentHashMap<>();

    NativeSettings(UnetEngineImpl engine) {
        this.engine = engine;
    }

    public void setStringSetting(String key, String value) {
        if (key != null) {
            // The map refuses null values, so null is stored as empty; a null key is dropped.
            settings.put(key, value == null ? "" : value);
        }
    }

    public String getStringSetting(String key) {
        return settings.get(key);
    }
}
