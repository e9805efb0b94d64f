/*
 * Declares a Watcher listener with a single state-change callback, which can be reached through
 * Watchers.getProxy.
 */
package com.uc.platform.watcher.callback;

import com.uc.platform.watcher.Watcher;

public interface RefreshWatcher extends Watcher {

    void onStateChanged();
}
