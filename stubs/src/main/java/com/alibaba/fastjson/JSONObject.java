// Stand-in for fastjson's JSONObject (com.alibaba:fastjson, not fetched): an ordered String->Object map
// with the typed getters the code calls; parsing and writing are done by JSON on Android's org.json.
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {
    private final Map<String, Object> map;

    public JSONObject() {
        // Keeps keys in insertion order in this stub, while fastjson's no-argument JSONObject is
        // backed by a HashMap and does not keep that order.
        this(new LinkedHashMap<String, Object>());
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public String getString(String key) {
        Object v = map.get(key);
        if (v == null) {
            return null;
        }
        return v instanceof String ? (String) v : JSON.toJSONString(v);
    }

    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        return v == null ? null : (JSONObject) JSON.toJSON(v);
    }

    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        return v == null ? null : (JSONArray) JSON.toJSON(v);
    }

    public int getIntValue(String key) {
        Object v = map.get(key);
        return v == null ? 0 : (Integer) JSON.convert(v, int.class);
    }

    public long getLongValue(String key) {
        Object v = map.get(key);
        return v == null ? 0L : (Long) JSON.convert(v, long.class);
    }

    public boolean getBooleanValue(String key) {
        Object v = map.get(key);
        return v != null && (Boolean) JSON.convert(v, boolean.class);
    }

    public <T> T getObject(String key, Class<T> cls) {
        return JSON.convert(map.get(key), cls);
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return map.equals(o instanceof JSONObject ? ((JSONObject) o).map : o); }
    @Override public int hashCode() { return map.hashCode(); }
}
