package com.uc.channelsdk.base.util.json;

import com.google.gson.Gson;

/** Protocol objects to and from JSON text (Gson, field names as written). */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
