/*
 * Fills a new instance of a class from a JSON object by reflection, matching public field names to
 * JSON keys and converting by the field's declared type.
 */
package com.uc.push.util.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON text to a plain object: each public field takes the JSON value of the same name.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Returns null for empty text; malformed JSON throws IllegalArgumentException. */
    public static <T> T toObject(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The type needs an accessible no-argument constructor; otherwise the
            // ReflectiveOperationException becomes an IllegalStateException.
            T result = type.getDeclaredConstructor().newInstance();
            // getFields includes inherited public fields. A key absent from the JSON leaves its
            // field at its default value.
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
                    continue;
                }
                Class<?> ft = field.getType();
                String name = field.getName();
                if (ft == String.class) {
                    // A JSON null becomes a Java null rather than the text "null", and a number is
                    // turned into its string form.
                    field.set(result, object.isNull(name) ? null : object.getString(name));
                } else if (ft == int.class) {
                    // The opt getters return 0 or false when a value can't be converted. For
                    // example, {"style":"x"} leaves style at 0.
                    field.setInt(result, object.optInt(name));
                } else if (ft == long.class) {
                    field.setLong(result, object.optLong(name));
                } else if (ft == boolean.class) {
                    field.setBoolean(result, object.optBoolean(name));
                } else if (ft == double.class) {
                    // Fields of any other type, such as Integer or a nested object, are skipped
                    // silently.
                    field.setDouble(result, object.optDouble(name));
                }
            }
            return result;
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad json: " + json, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
