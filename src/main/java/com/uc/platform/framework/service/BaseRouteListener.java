package com.uc.platform.framework.service;

/**
 * Marks the service types that ServiceManager hands out.
 */
public interface BaseRouteListener {
}
