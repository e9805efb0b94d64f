// Stand-in for the Huawei update SDK's JsonBean: a bean sent as one JSON parameter (its non-null fields, named as in BaseBean).
package com.huawei.updatesdk.sdk.service.storekit.bean;

import com.huawei.updatesdk.sdk.base.utils.ReflectionUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonBean extends BaseBean {
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : ReflectionUtils.getFields(getClass())) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                json.putOpt(key(field), value instanceof JsonBean ? new JSONObject(((JsonBean) value).toJson()) : value);
            }
        } catch (Exception e) {
            return null;
        }
        return json.toString();
    }
}
