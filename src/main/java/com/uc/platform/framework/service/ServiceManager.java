/*
 * Lazily creates and caches one service instance per requested type, delegating construction to
 * ServiceRegistry. Later requests for the same type return the cached object.
 */
package com.uc.platform.framework.service;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class ServiceManager {

    public static final class InstanceHolder {
        public static final ServiceManager instance = new ServiceManager();
    }

    private HashMap<Class<?>, BaseRouteListener> services;
    public Context appContext;

    private ServiceManager() {
        services = new HashMap<>();
    }

    public final <T extends BaseRouteListener> T getService(@NonNull Class<T> serviceProviderType) {
        T service;
        synchronized (this) {
            // noinspection unchecked
            service = (T) services.get(serviceProviderType);
        }
        if (service == null) {
            // The lookup is repeated inside the second lock so two threads that both missed create
            // only one instance; appContext must be set beforehand or the call throws.
            synchronized (this) {
                // noinspection unchecked
                service = (T) services.get(serviceProviderType);
                if (service == null) {
                    if (appContext == null) {
                        throw new RuntimeException("appContext is null, plz init first");
                    }
                    service = ServiceRegistry.InstanceHolder.instance.createService(serviceProviderType);
                    services.put(serviceProviderType, service);
                }
            }
        }
        return service;
    }
}
