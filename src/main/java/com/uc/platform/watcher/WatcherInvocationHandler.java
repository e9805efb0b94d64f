/*
 * Serves as the handler behind each Watchers proxy: every call on the proxy is replayed, with the
 * same arguments, on each live listener registered for the proxy's interface.
 */
package com.uc.platform.watcher;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class WatcherInvocationHandler implements InvocationHandler {
    private Class<?> watcherInterface;

    public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
        for (WeakWatcher watcher : Watchers.getWatchers(watcherInterface)) {
            Object watcher2 = watcher.getWatcher();
            if (watcher2 != null) {
                try {
                    // A listener's failure is only logged, so the remaining listeners are still
                    // called.
                    method.invoke(watcher2, objArr);
                } catch (Throwable th) {
                    Log.wtf("WATCHERS", th);
                }
            }
        }
        return null;
    }

    WatcherInvocationHandler(Class<?> cls) {
        watcherInterface = cls;
    }
}
