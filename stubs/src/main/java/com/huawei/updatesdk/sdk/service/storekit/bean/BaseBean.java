// Stand-in for the Huawei update SDK's BaseBean: fills a bean's fields from store JSON by name
// (a trailing '_' in a field name is dropped, as in RequestBean's parameters).
package com.huawei.updatesdk.sdk.service.storekit.bean;

import com.huawei.updatesdk.sdk.base.utils.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class BaseBean {
    static String key(Field field) {
        String name = field.getName();
        return name.endsWith("_") ? name.substring(0, name.length() - 1) : name;
    }

    public void fromJson(JSONObject json) throws Exception {
        for (Field field : ReflectionUtils.getFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !json.has(key(field))) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            Object value = json.get(key(field));
            if (BaseBean.class.isAssignableFrom(type)) {
                field.set(this, bean(type, (JSONObject) value));
            } else if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
                Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(BaseBean.class.isAssignableFrom(item) ? bean(item, array.getJSONObject(i)) : array.get(i));
                }
                field.set(this, list);
            } else if (type == int.class) {
                field.setInt(this, json.getInt(key(field)));
            } else if (type == long.class) {
                field.setLong(this, json.getLong(key(field)));
            } else if (type == boolean.class) {
                field.setBoolean(this, json.getBoolean(key(field)));
            } else if (type == String.class) {
                field.set(this, json.getString(key(field)));
            }
        }
    }

    private static BaseBean bean(Class<?> type, JSONObject json) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        BaseBean bean = (BaseBean) constructor.newInstance();
        bean.fromJson(json);
        return bean;
    }
}
