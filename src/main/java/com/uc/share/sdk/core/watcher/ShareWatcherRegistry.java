/*
 * Lets code broadcast to every live object that implements a given ShareEventWatcher subinterface.
 * register finds each watcher interface on the object's class and superclasses and adds a weak
 * holder for the object under each one. getWatcherProxy returns one cached dynamic proxy per
 * interface, and WatcherInvocationHandler fans each proxy call out to the holders returned by
 * getWatchers. Holders keep watchers only weakly, and each map is guarded by locking on itself.
 */
package com.uc.share.sdk.core.watcher;

import com.uc.share.sdk.base.watcher.ShareEventWatcher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShareWatcherRegistry {

    /**
     * Maps each interface to weak holders of its watchers; the set dedups by holder equality.
     */
    private static final Map<Class, Set<WeakWatcherHolder>> watchersByInterface = new HashMap(8);
    /**
     * Keeps one proxy per interface, created on first request.
     */
    private static final Map<Class, Object> proxies = new HashMap(8);
    /**
     * Caches the watcher interfaces found for each concrete class, filled by collectInterfaces.
     */
    private static final Map<Class, ArrayList<Class<? extends ShareEventWatcher>>> watcherInterfaces = new HashMap(8);

    public static <T extends ShareEventWatcher> void register(T ins) {
        // A class that implements no watcher interface yields an empty list, and the object is
        // registered nowhere.
        Iterator ite = collectInterfaces(ins).iterator();
        Class interfaceType;
        while (ite.hasNext()) {
            interfaceType = (Class<? extends ShareEventWatcher>) ite.next();
            if (ins == null) {
                throw new IllegalArgumentException("watcher is null..");
            }
            if (interfaceType == null || !interfaceType.isInterface()) {
                throw new IllegalArgumentException("interface class is illegal..");
            }
            synchronized (watchersByInterface) {
                Set watchers = watchersByInterface.get(interfaceType);
                WeakWatcherHolder holder = new WeakWatcherHolder(ins);
                if (watchers == null) {
                    watchers = new HashSet();
                    watchersByInterface.put(interfaceType, watchers);
                }

                // The interface list can repeat an entry, for example when a class and its
                // superclass both implement it; this check and the set keep one holder per object
                // per interface.
                if (!watchers.contains(holder)) {
                    watchers.add(holder);
                }
            }
        }

    }

    public static <T extends ShareEventWatcher> T getWatcherProxy(Class<T> interfaceType) {
        synchronized (proxies) {
            T proxy = (T) proxies.get(interfaceType);
            if (proxy == null) {
                // The handler holds only the interface type and reads the registry on every call,
                // so watchers registered after the proxy was made still receive calls.
                proxy = (T) Proxy.newProxyInstance(ShareWatcherRegistry.class.getClassLoader(), new Class[]{interfaceType}, new WatcherInvocationHandler(interfaceType));
                proxies.put(interfaceType, proxy);
            }
            return proxy;
        }
    }

    static Set<WeakWatcherHolder> getWatchers(Class interfaceType) {
        // Returns a copy so callers can iterate and invoke watchers outside the lock while others
        // register.
        Set result = new HashSet();
        synchronized (watchersByInterface) {
            Set watchers = watchersByInterface.get(interfaceType);
            if (watchers != null) {
                result.addAll(watchers);
            }
            return result;
        }
    }

    private static <T extends ShareEventWatcher> ArrayList<Class<? extends ShareEventWatcher>> collectInterfaces(T watcher) {
        synchronized (watcherInterfaces) {
            if (watcher == null) {
                throw new IllegalArgumentException("watcher is null..");
            }
            Class clazz = watcher.getClass();
            // The interface scan runs once per concrete class; later registrations of the same
            // class reuse the cached list.
            if (watcherInterfaces.get(clazz) == null) {
                ArrayList interfaces = new ArrayList();
                Class clz = watcher.getClass();

                // Walks the superclass chain so interfaces declared on parents count too.
                while (clz != null && clz != Object.class) {
                    addInterfaces(clz, interfaces);
                    clz = clz.getSuperclass();
                }

                watcherInterfaces.put(watcher.getClass(), interfaces);
                if (interfaces.size() > 5) {
                    new StringBuilder("too many interface implement in this watcher class: ").append(watcher.getClass().getSimpleName()).append("@").append(watcher.hashCode()).append(", the count is ").append(interfaces.size());
                }
            }

            return watcherInterfaces.get(watcher.getClass());
        }
    }

    private static <T extends ShareEventWatcher> void addInterfaces(Class<?> clz, ArrayList<Class<? extends ShareEventWatcher>> out) {
        if (clz != null) {
            Class[] interfaces = clz.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                Class[] interfaceArr = interfaces;
                int length = interfaces.length;

                for (int i = 0; i < length; ++i) {
                    Class superClass = interfaceArr[i];
                    if (isWatcherInterface(superClass)) {
                        out.add(superClass);
                    }
                    // Recursing into each interface's own parents collects inherited watcher
                    // interfaces: for class C implements B, where B extends A and A extends
                    // ShareEventWatcher, the list gets B, A and ShareEventWatcher.
                    addInterfaces(superClass, out);
                }
            }

        }
    }

    private static boolean isWatcherInterface(Class clazz) {
        // True for ShareEventWatcher itself and for any interface that extends it directly or
        // through other interfaces; classes and null give false.
        if (clazz != null && clazz.isInterface() && clazz != Object.class) {
            if (clazz == ShareEventWatcher.class) {
                return true;
            } else {
                Class[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                    Class[] interfaceArr = interfaces;
                    int length = interfaces.length;

                    for (int i = 0; i < length; ++i) {
                        Class superClass = interfaceArr[i];
                        if (isWatcherInterface(superClass)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }
}
