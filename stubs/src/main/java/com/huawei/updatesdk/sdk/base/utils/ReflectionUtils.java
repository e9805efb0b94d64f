// Stand-in for the Huawei update SDK's ReflectionUtils: the declared fields of a class and all its superclasses.
package com.huawei.updatesdk.sdk.base.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReflectionUtils {
    public static Field[] getFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Collections.addAll(fields, c.getDeclaredFields());
        }
        return fields.toArray(new Field[0]);
    }
}
