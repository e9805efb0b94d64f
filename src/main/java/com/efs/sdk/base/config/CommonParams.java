/*
 * Holds shared request attributes in a concurrent map. buildParams copies them into a new HashMap,
 * then adds ctime and w_tm, each Env.now() divided by 1000.
 */
package com.efs.sdk.base.config;

import com.efs.sdk.base.common.Env;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonParams {
    public Map<String, Object> attributes = new ConcurrentHashMap();

    public final Map<String, Object> buildParams() {
        Map params = new HashMap(this.attributes);
        params.put("ctime", Long.valueOf(Env.now() / 1000));
        params.put("w_tm", Long.valueOf(Env.now() / 1000));
        return params;
    }

    public final void put(String key, Object value) {
        this.attributes.put(key, value);
    }
}
