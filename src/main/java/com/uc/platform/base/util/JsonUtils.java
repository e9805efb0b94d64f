/*
 * Converts org.json trees into plain Java maps and lists: toMap and toList each walk one level and
 * pass every value to unwrap, which recurses back into them.
 */
package com.uc.platform.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The object as a map; nested objects and arrays become maps and lists, JSON null becomes null. */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        // A null object yields an empty map, not null.
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(object.opt(key)));
        }
        return map;
    }

    /**
     * Keeps element order; the array must be non-null, as length() is called on it directly.
     */
    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(unwrap(array.opt(i)));
        }
        return list;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // The JSONObject.NULL sentinel becomes Java null.
        return value == JSONObject.NULL ? null : value;
    }
}
