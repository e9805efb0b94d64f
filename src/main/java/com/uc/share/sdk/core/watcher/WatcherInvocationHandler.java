/*
 * Backs each watcher proxy: every call on the proxy is replayed on all live watchers registered
 * for the proxy's interface.
 */
package com.uc.share.sdk.core.watcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

final class WatcherInvocationHandler implements InvocationHandler {

    private Class<?> interfaceType;

    WatcherInvocationHandler(Class<?> interfaceType) {
        this.interfaceType = interfaceType;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Takes a fresh snapshot per call. Holders whose watcher was collected return null and are
        // skipped, and the order follows the HashSet and is not fixed.
        Set watchers = ShareWatcherRegistry.getWatchers(this.interfaceType);
        if (watchers.isEmpty()){
            return null;
        } else {
            Object watcher;
            Iterator ite = watchers.iterator();

            while (ite.hasNext()) {
                WeakWatcherHolder holder = (WeakWatcherHolder) ite.next();
                watcher = holder.get();
                if (watcher != null) {
                    try {
                        // An exception from a watcher arrives wrapped by reflection and is
                        // rethrown, so the remaining watchers for this call are skipped.
                        method.invoke(watcher, args);
                    } catch (Throwable invokeThrow) {
                        throw invokeThrow;
                    }
                }
            }

            // Every path returns null, so proxy methods act as notifications with no result.
            return null;
        }
    }
}
