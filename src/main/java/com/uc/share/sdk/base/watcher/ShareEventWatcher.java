package com.uc.share.sdk.base.watcher;

import com.uc.platform.watcher.Watcher;

/**
 * Marker of the share SDK's watcher interfaces; Watchers fans their calls out to every registered
 * implementer.
 */
public interface ShareEventWatcher extends Watcher {
}
