/*
 * Payload backed by a HashMap that subclasses serialize; put and putAllParams overwrite values
 * under existing keys.
 */
package com.efs.sdk.base.j.a;

import com.efs.sdk.base.j.AbstractPayload;

import java.util.HashMap;
import java.util.Map;

public abstract class MapPayload extends AbstractPayload {

    /**
     * A plain HashMap, so one payload must not be filled from several threads at once.
     */
    protected HashMap<String, Object> params = new HashMap<>();

    public final void putAllParams(Map<String, Object> extras) {
        params.putAll(extras);
    }

    public final void put(String key, Object value) {
        params.put(key, value);
    }

    public MapPayload(String type) {
        super(type);
    }
}
