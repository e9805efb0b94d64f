// Stand-in for fastjson's JSON (com.alibaba:fastjson, not fetched): parses with Android's org.json into
// JSONObject/JSONArray trees, maps trees onto beans (public fields and setters, @JSONField names) and
// writes beans, maps and lists back as JSON text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JSON {

    public static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return tree(new org.json.JSONTokener(text).nextValue());
        } catch (org.json.JSONException e) {
            // fastjson throws its JSONException for text it cannot parse; this stub throws
            // IllegalArgumentException instead.
            throw new IllegalArgumentException("bad json: " + e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        return o == null ? null : (JSONObject) toJSON(o);
    }

    public static <T> T parseObject(String text, Class<T> cls) {
        return convert(parse(text), cls);
    }

    public static <T> List<T> parseArray(String text, Class<T> cls) {
        Object o = parse(text);
        if (o == null) {
            return null;
        }
        List<T> out = new ArrayList<>();
        for (Object e : (List<?>) o) {
            out.add(convert(e, cls));
        }
        return out;
    }

    public static Object toJSON(Object value) {
        if (value == null || value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean || value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value;
        }
        if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                o.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
            }
            return o;
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            JSONArray a = new JSONArray();
            if (value instanceof Collection) {
                for (Object e : (Collection<?>) value) {
                    a.add(toJSON(e));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    a.add(toJSON(Array.get(value, i)));
                }
            }
            return a;
        }
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : beanValues(value).entrySet()) {
            o.put(e.getKey(), toJSON(e.getValue()));
        }
        return o;
    }

    public static String toJSONString(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, toJSON(value));
        return sb.toString();
    }

    public static byte[] toJSONBytes(Object value) {
        return toJSONString(value).getBytes(StandardCharsets.UTF_8);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString(this);
    }

    // ---- internals

    private static Object tree(Object v) throws org.json.JSONException {
        if (v == null || v == org.json.JSONObject.NULL) {
            return null;
        }
        if (v instanceof org.json.JSONObject) {
            org.json.JSONObject jo = (org.json.JSONObject) v;
            JSONObject o = new JSONObject();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                o.put(k, tree(jo.get(k)));
            }
            return o;
        }
        if (v instanceof org.json.JSONArray) {
            org.json.JSONArray ja = (org.json.JSONArray) v;
            JSONArray a = new JSONArray();
            for (int i = 0; i < ja.length(); i++) {
                a.add(tree(ja.get(i)));
            }
            return a;
        }
        // Numbers stay as org.json gives them (Integer, Long or Double), whereas fastjson gives
        // BigDecimal for decimal numbers by default, so the value types read back from a parsed
        // JSONObject can differ.
        return v;
    }

    private static String nameOf(JSONField f, String fallback) {
        return f != null && !f.name().isEmpty() ? f.name() : fallback;
    }

    private static Map<String, Object> beanValues(Object bean) {
        // Keys come in field order, then getter order; fastjson sorts bean properties by name by
        // default, so the key order in the written text can differ.
        Map<String, Object> out = new LinkedHashMap<>();
        Class<?> c = bean.getClass();
        for (Field f : allFields(c)) {
            int m = f.getModifiers();
            JSONField jf = f.getAnnotation(JSONField.class);
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || !Modifier.isPublic(m) || (jf != null && !jf.serialize())) {
                continue;
            }
            try {
                out.put(nameOf(jf, f.getName()), f.get(bean));
            } catch (IllegalAccessException ignored) {
                // not readable
            }
        }
        for (Method md : c.getMethods()) {
            String n = md.getName();
            if (md.getParameterTypes().length != 0 || Modifier.isStatic(md.getModifiers()) || md.getDeclaringClass() == Object.class
                    || md.getDeclaringClass() == JSON.class || md.getReturnType() == void.class) {
                continue;
            }
            String prop;
            if (n.startsWith("get") && n.length() > 3) {
                prop = n.substring(3);
            } else if (n.startsWith("is") && n.length() > 2 && (md.getReturnType() == boolean.class || md.getReturnType() == Boolean.class)) {
                prop = n.substring(2);
            } else {
                continue;
            }
            JSONField jf = md.getAnnotation(JSONField.class);
            if (jf != null && !jf.serialize()) {
                continue;
            }
            String key = nameOf(jf, Character.toLowerCase(prop.charAt(0)) + prop.substring(1));
            if (out.containsKey(key)) {
                continue;
            }
            try {
                out.put(key, md.invoke(bean));
            } catch (Exception ignored) {
                // a getter that fails is left out
            }
        }
        return out;
    }

    private static List<Field> allFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T convert(Object v, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (v == null) {
            if (raw == boolean.class) {
                return (T) Boolean.FALSE;
            }
            return raw.isPrimitive() ? (T) convert(0, raw) : null;
        }
        if (raw == Object.class) {
            return (T) v;
        }
        if (raw == String.class) {
            return (T) (v instanceof String ? v : (v instanceof Number || v instanceof Boolean) ? String.valueOf(v) : toJSONString(v));
        }
        if (raw == int.class || raw == Integer.class) {
            // An empty or non-numeric string throws NumberFormatException here, while fastjson
            // turns "" and "null" into null.
            return (T) Integer.valueOf(v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(v.toString()));
        }
        if (raw == long.class || raw == Long.class) {
            return (T) Long.valueOf(v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(v.toString()));
        }
        if (raw == double.class || raw == Double.class) {
            return (T) Double.valueOf(v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString()));
        }
        if (raw == float.class || raw == Float.class) {
            return (T) Float.valueOf(v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(v.toString()));
        }
        if (raw == short.class || raw == Short.class) {
            return (T) Short.valueOf(v instanceof Number ? ((Number) v).shortValue() : Short.parseShort(v.toString()));
        }
        if (raw == byte.class || raw == Byte.class) {
            return (T) Byte.valueOf(v instanceof Number ? ((Number) v).byteValue() : Byte.parseByte(v.toString()));
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return (T) (v instanceof Boolean ? v : Boolean.valueOf("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString())));
        }
        if (raw.isEnum()) {
            // Only constant names are matched, so a number throws IllegalArgumentException;
            // fastjson takes a number as the constant's ordinal.
            return (T) Enum.valueOf((Class) raw, v.toString());
        }
        if (raw == JSONObject.class || raw == JSONArray.class) {
            return (T) toJSON(v);
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type vt = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map out = raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? new LinkedHashMap() : (Map) newInstance(raw);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) toJSON(v)).entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), vt));
            }
            return (T) out;
        }
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            Type et = raw.isArray() ? raw.getComponentType()
                    : type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List src = v instanceof List ? (List) v : (List) toJSON(v);
            if (raw.isArray()) {
                Object arr = Array.newInstance(raw.getComponentType(), src.size());
                for (int i = 0; i < src.size(); i++) {
                    Array.set(arr, i, convert(src.get(i), et));
                }
                return (T) arr;
            }
            Collection out = Set.class.isAssignableFrom(raw) ? new LinkedHashSet()
                    : raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? new ArrayList() : (Collection) newInstance(raw);
            for (Object e : src) {
                out.add(convert(e, et));
            }
            return (T) out;
        }
        if (raw.isInstance(v) && !(v instanceof Map)) {
            return (T) v;
        }
        if (!(v instanceof Map)) {
            // fastjson throws its JSONException for a value it can not cast; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("can not cast " + v.getClass().getName() + " to " + raw.getName());
        }
        return (T) toBean((Map<?, ?>) v, raw);
    }

    private static Object toBean(Map<?, ?> src, Class<?> cls) {
        Object bean = newInstance(cls);
        Set<String> done = new LinkedHashSet<>();
        for (Field f : allFields(cls)) {
            int m = f.getModifiers();
            JSONField jf = f.getAnnotation(JSONField.class);
            if (Modifier.isStatic(m) || Modifier.isFinal(m) || (jf != null && !jf.deserialize())) {
                continue;
            }
            String key = nameOf(jf, f.getName());
            if (!Modifier.isPublic(m) && jf == null) {
                continue;
            }
            // Keys must match the property name exactly; fastjson also matches keys that differ
            // only in case or in underscores and dashes.
            if (src.containsKey(key)) {
                try {
                    f.setAccessible(true);
                    f.set(bean, convert(src.get(key), f.getGenericType()));
                    done.add(key);
                } catch (IllegalAccessException ignored) {
                    // not writable
                }
            }
        }
        for (Method md : cls.getMethods()) {
            String n = md.getName();
            if (!n.startsWith("set") || n.length() < 4 || md.getParameterTypes().length != 1 || Modifier.isStatic(md.getModifiers())) {
                continue;
            }
            JSONField jf = md.getAnnotation(JSONField.class);
            String key = nameOf(jf, Character.toLowerCase(n.charAt(3)) + n.substring(4));
            if (done.contains(key) || !src.containsKey(key)) {
                continue;
            }
            try {
                md.invoke(bean, (Object) convert(src.get(key), md.getGenericParameterTypes()[0]));
                done.add(key);
            } catch (Exception ignored) {
                // a setter that fails leaves the default
            }
        }
        return bean;
    }

    private static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no default constructor: " + cls.getName(), e);
        }
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String || v instanceof Character) {
            quote(sb, v.toString());
        } else if (v instanceof Number || v instanceof Boolean) {
            // fastjson writes null for NaN and infinite numbers; this stub appends them as Java
            // prints them (NaN, Infinity).
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, e);
            }
            sb.append(']');
        } else {
            write(sb, toJSON(v));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        sb.append('"');
    }
}
