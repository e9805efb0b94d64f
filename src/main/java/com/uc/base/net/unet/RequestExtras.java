/*
 * Collects one request's metric pairs in insertion order, with both methods locked on the
 * instance.
 */
package com.uc.base.net.unet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra key/value facts gathered about one request (metrics).
 */
public final class RequestExtras {
    private final Map<String, String> values = new LinkedHashMap<>();

    public synchronized void add(String key, String value) {
        // A repeated key takes the new value but keeps its first position.
        values.put(key, value);
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
