package com.uc.base.net.core;

/**
 * Listener of a request's progress.
 */
public interface ProgressListener<R> {
}
