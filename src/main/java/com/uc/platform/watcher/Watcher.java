package com.uc.platform.watcher;

/**
 * Marker of the callback interfaces that Watchers fans out to every registered implementer.
 */
public interface Watcher {
}
