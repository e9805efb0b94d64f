/*
 * Wraps a listener in a weak reference while keeping the hash taken at construction, so its place
 * in a HashSet stays fixed after the listener is collected.
 */
package com.uc.platform.watcher;

import java.lang.ref.WeakReference;

final class WeakWatcher {
    private int watcherHash;
    private WeakReference<Object> watcherRef;

    public boolean equals(Object obj) {
        if (obj instanceof WeakWatcher) {
            WeakWatcher weakWatcher = (WeakWatcher) obj;
            if (watcherHash == weakWatcher.watcherHash) {
                Object watcher = getWatcher();
                Object watcher2 = weakWatcher.getWatcher();
                // Equal only when both point to the same live object; once cleared, a wrapper
                // equals nothing, not even itself.
                if ((watcher != null || watcher2 != null) && watcher == watcher2) {
                    return true;
                }
            }
        }
        return false;
    }

    public Object getWatcher() {
        return watcherRef != null ? watcherRef.get() : null;
    }

    public int hashCode() {
        return watcherHash;
    }

    WeakWatcher(Object obj) {
        // obj must be non-null, since its hashCode is taken here.
        watcherHash = obj.hashCode();
        watcherRef = new WeakReference(obj);
    }
}
