/*
 * Contract for resolving a service instance by its requested type.
 */
package com.uc.platform.framework.service;

import androidx.annotation.NonNull;

public interface ServiceProvider {
    @SuppressWarnings("unchecked")
    <T extends BaseRouteListener> T getService(@NonNull Class<T> serviceProviderType);
}
