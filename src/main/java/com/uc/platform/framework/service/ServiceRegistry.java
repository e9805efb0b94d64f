/*
 * Maps a requested service type to the class that implements it and instantiates that class on
 * request through its accessible no-argument constructor.
 */
package com.uc.platform.framework.service;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRegistry {

    public static final class InstanceHolder {
        public static final ServiceRegistry instance = new ServiceRegistry();
    }

    /**
     * Keys are requested types; values are the implementation classes instantiated for them.
     */
    private Map<Class<? extends BaseRouteListener>,
            Class<? extends BaseRouteListener>> serviceTypes;

    /**
     * An unregistered type throws; a class that cannot be instantiated has its error printed and
     * null is returned.
     */
    protected final <T extends BaseRouteListener> T createService(@NonNull Class<? extends BaseRouteListener> serviceProviderType) {
        Class<T> serviceProviderClass = (Class<T>) serviceTypes.get(serviceProviderType);
        if (serviceProviderClass == null) {
            throw new RuntimeException("service not found! " + serviceProviderType.getName());
        }
        T service = null;
        try {
            service = serviceProviderClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return service;
    }

    private ServiceRegistry() {
        serviceTypes = new HashMap<>();
    }

    /**
     * Registering the same type again replaces the earlier implementation class.
     */
    public final void register(Class<? extends BaseRouteListener> serviceProviderType, Class<? extends BaseRouteListener> serviceNode) {
        serviceTypes.put(serviceProviderType, serviceNode);
    }
}
