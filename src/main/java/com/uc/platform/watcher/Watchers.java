/*
 * Keeps a process-wide registry of listeners keyed by interfaces that extend Watcher. It hands out
 * one dynamic proxy per interface, which forwards each call to every registered listener still
 * alive. addWatcher walks the object's class hierarchy for such interfaces and binds the weakly
 * wrapped object under each. Each proxy's handler reads the registry through getWatchers. Each of
 * the three static maps is guarded by synchronizing on the map itself.
 */
package com.uc.platform.watcher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Watchers {

    /**
     * Values are WeakWatcher wrappers, so being registered does not keep a listener reachable;
     * cleared wrappers stay in the set and are skipped at dispatch.
     */
    private static final Map<Class, Set<WeakWatcher>> watchersByInterface;

    private static final Map<Class, Object> proxiesByInterface = new HashMap();

    private static final Map<Class, ArrayList<Class<? extends Watcher>>> interfaceCache;

    static {
        watchersByInterface = new HashMap();
        interfaceCache = new HashMap();
    }


    public static <T extends Watcher> void addWatcher(T t) {
        for (Class watcherInterface : collectWatcherInterfaces(t)) {
            bindWatcher(t, watcherInterface);
        }
    }

    public static <T extends Watcher> T getProxy(Class<T> cls) {
        T t;
        // Checking and creating under one lock means concurrent first calls for the same interface
        // share a single proxy.
        synchronized (proxiesByInterface) {
            t = (T) proxiesByInterface.get(cls);
            if (t == null) {
                t = (T) Proxy.newProxyInstance(
                        Watcher.class.getClassLoader(), new Class[]{cls}, new WatcherInvocationHandler(cls));
                proxiesByInterface.put(cls, t);
            }
        }
        return t;
    }

    static Set<WeakWatcher> getWatchers(Class<?> cls) {
        // A copy is returned so the handler can iterate without the lock while addWatcher changes
        // the live set.
        Set<WeakWatcher> hashSet = new HashSet();
        synchronized (watchersByInterface) {
            Set<WeakWatcher> set = (Set) watchersByInterface.get(cls);
            if (set != null) {
                hashSet.addAll(set);
            }
        }
        return hashSet;
    }

    private static <T extends Watcher> void bindWatcher(T t, Class<? extends Watcher> cls) {
        if (t == null) {
            throw new IllegalArgumentException("watcher is null..");
        } else if (cls == null || !cls.isInterface()) {
            throw new IllegalArgumentException("interface class is illegal..");
        } else {
            Set<WeakWatcher> set;
            synchronized (watchersByInterface) {
                set = (Set) watchersByInterface.get(cls);
                WeakWatcher weakWatcher = new WeakWatcher(t);
                if (set == null) {
                    set = new HashSet();
                    watchersByInterface.put(cls, set);
                }
                // WeakWatcher equality means same hash plus same live object, so adding one object
                // twice keeps a single entry per interface.
                if (!set.contains(weakWatcher)) {
                    set.add(weakWatcher);
                }
            }
        }
    }

    // Caches, per concrete class, the Watcher interfaces found along its class hierarchy.
    private static <T extends Watcher> ArrayList<Class<? extends Watcher>> collectWatcherInterfaces(T t) {
        if (t == null) {
            throw new IllegalArgumentException("watcher is null..");
        }
        synchronized (interfaceCache) {
            Class cls = t.getClass();
            if (interfaceCache.get(cls) == null) {
                ArrayList<Class<? extends Watcher>> arrayList = new ArrayList();
                // Example: B extends A, and A implements RefreshWatcher. The loop visits B, then
                // A, and the recursion into RefreshWatcher's parents also adds Watcher, so the
                // list is [RefreshWatcher, Watcher] and the object is bound under both.
                for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                    collectInterfaces(cls, arrayList);
                }
                interfaceCache.put(t.getClass(), arrayList);
            }
            return interfaceCache.get(t.getClass());
        }
    }

    private static <T extends Watcher> void collectInterfaces(Class<?> cls, ArrayList<Class<? extends Watcher>> arrayList) {
        if (cls != null) {
            Class[] interfaces = cls.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                for (int i = 0; i < interfaces.length; i++) {
                    if (isWatcherInterface(interfaces[i])) {
                        arrayList.add(interfaces[i]);
                    }
                    collectInterfaces(interfaces[i], arrayList);
                }
            }
        }
    }

    /**
     * True for Watcher itself or any interface that reaches it through its extends chain; classes
     * return false.
     */
    private static boolean isWatcherInterface(Class<?> cls) {
        if (cls != null && cls.isInterface() && cls != Object.class) {
            if (cls == Watcher.class) {
                return true;
            }
            Class[] interfaces = cls.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                for (Class superInterface : interfaces) {
                    if (isWatcherInterface(superInterface)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
