/*
 * Wraps a watcher in a WeakReference so registration does not keep it alive, with equality by
 * identity of the live watcher.
 */
package com.uc.share.sdk.core.watcher;

import java.lang.ref.WeakReference;

final class WeakWatcherHolder {
    private int hash;
    private WeakReference<Object> watcherRef;

    WeakWatcherHolder(Object watcher) {
        // The hash is captured once so hashCode stays stable in the HashSet after the watcher is
        // collected.
        hash = watcher.hashCode();
        watcherRef = new WeakReference<>(watcher);
    }

    public final Object get() {
        return watcherRef != null ? watcherRef.get() : null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof WeakWatcherHolder) {
            WeakWatcherHolder o = (WeakWatcherHolder) obj;
            if (hash == o.hash) {
                Object watcher = get();
                Object other = o.get();
                // Two holders match only when both point to the same live object; two cleared
                // holders are never equal.
                return (watcher != null || other != null)
                        && watcher == other;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
