/*
 * Keeps a static, weakly held list of registered objects and a per-interface cache of dynamic
 * proxies. The handler of each proxy scans the list afresh on every call for live instances of the
 * requested type and invokes the method on each one. Registrations made after a proxy is cached
 * are still reached, since nothing is bound when the proxy is created.
 */
package com.uc.account.sdk.base.service;

import com.uc.account.sdk.util.service.ServiceListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of listener implementers. get(type) hands back one cached proxy per listener
 * interface that calls every live registered object implementing it, in registration order; a
 * non-void call answers with the last implementer's result (false/0/null when none).
 * Registrations are held weakly, so a screen's view model that registers itself is not kept alive.
 */
public final class ServiceLocator {

    /**
     * Copy-on-write, so implementers can remove cleared references while it iterates over a
     * snapshot.
     */
    private static final List<WeakReference<Object>> services = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    public static void register(Object service) {
        if (service == null) {
            return;
        }
        // Duplicates are found by identity, so registering the same object twice leaves one entry,
        // and that object is called once per proxy call.
        for (WeakReference<Object> ref : services) {
            if (ref.get() == service) {
                return;
            }
        }
        services.add(new WeakReference<>(service));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ServiceListener> T get(final Class<T> type) {
        Object proxy = proxies.get(type);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                    // equals, hashCode and toString run on the handler itself rather than on any
                    // registered object.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Object result = null;
                    for (Object service : implementers(type)) {
                        try {
                            result = method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so the caller sees the implementer's
                            // own exception; later implementers are then not called.
                            throw e.getCause();
                        }
                    }
                    // A null result for a primitive return type would make the proxy throw on
                    // unboxing, so a boolean method with no live implementers yields false
                    // instead.
                    return result != null ? result : defaultValue(method.getReturnType());
                }
            });
            proxies.put(type, proxy);
        }
        return (T) proxy;
    }

    public static <T extends ServiceListener> T getService(Class<T> type) {
        return get(type);
    }

    private static List<Object> implementers(Class<?> type) {
        List<Object> list = new ArrayList<>();
        for (WeakReference<Object> ref : services) {
            Object service = ref.get();
            if (service == null) {
                services.remove(ref);
            } else if (type.isInstance(service)) {
                list.add(service);
            }
        }
        return list;
    }

    /**
     * The zero must be boxed as the exact wrapper of the return type; an Integer 0 returned for a
     * long method would fail the proxy's cast.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == void.class || !type.isPrimitive()) {
            return null;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return type == char.class ? (Object) '\0' : (Object) 0;
    }
}
