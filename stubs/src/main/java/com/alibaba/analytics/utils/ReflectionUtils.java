// Stand-in for the Alibaba analytics SDK's ReflectionUtils: calls a static or an instance method by name through
// java.lang.reflect; any failure gives null.
package com.alibaba.analytics.utils;

import java.lang.reflect.Method;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static Object invokeStaticMethod(Class<?> cls, String name, Object[] args, Class<?>[] types) {
        try {
            Method m = cls.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name) {
        try {
            Method m = target.getClass().getMethod(name);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable e) {
            return null;
        }
    }
}
