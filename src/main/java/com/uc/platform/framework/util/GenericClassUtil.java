/*
 * Returns the first type argument of a class's direct generic superclass that is a Class
 * assignable to a given supertype, or null if none is. For example, for class A extends
 * Base<String, MyView> with superClazz View, the arguments are checked in order and MyView is
 * returned.
 */
package com.uc.platform.framework.util;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GenericClassUtil {

    /**
     * 获取泛型Class
     *
     * @param clazz     泛型类Class
     * @param superClazz Class要继承的父类
     * @return clazz 继承的Class
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericClass(final Class<?> clazz, final Class<?> superClazz) {
        if(null == clazz) {
            return null;
        }
        Type type = clazz.getGenericSuperclass();
        // Null comes back when the direct superclass is not parameterized; only the immediate
        // superclass is examined, not further ancestors.
        if(!(type instanceof ParameterizedType)) {
            new StringBuilder().append(clazz.getSimpleName()).append(" getGenericSuperclass is not instanceof ParameterizedType.");
            return null;
        }

        for(Type type0 : ((ParameterizedType) type).getActualTypeArguments()) {
            try {
                // A type argument that is not a Class, such as a type variable or a parameterized
                // type, fails this cast, and the catch moves on to the next argument.
                Class<T> tClass = (Class<T>) type0;
                if(superClazz.isAssignableFrom(tClass)) {
                    return tClass;
                }
            } catch (Throwable t) {
                new StringBuilder().append("getGenericClass fail: ").append(Log.getStackTraceString(t));
            }
        }
        return null;
    }

}
