package com.uc.platform.framework.base.lifecycle;

/**
 * Marks fragment lifecycle hosts.
 */
public interface FragmentLifecycle {
}
