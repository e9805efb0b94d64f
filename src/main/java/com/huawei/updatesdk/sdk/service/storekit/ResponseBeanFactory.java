/*
 * Keeps a static map from method names to ResponseBean classes and creates a new instance of the
 * registered class on request. register must run for a method before createResponseBean is called
 * with that method.
 */
package com.huawei.updatesdk.sdk.service.storekit;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

public final class ResponseBeanFactory
{

    /**
     * This map is shared by all callers and has no synchronization. Registering the same method
     * again replaces its class.
     */
    private static final Map classRegistry = new HashMap();

    public static void register(String method, Class beanClass)
    {
        classRegistry.put(method, beanClass);
    }

    public static ResponseBean createResponseBean(String method)
        throws InstantiationException, IllegalAccessException
    {
        Class beanClass = (Class)classRegistry.get(method);
        if(beanClass != null)
            return (ResponseBean)beanClass.newInstance();
        else
            throw new InstantiationException((new StringBuilder("ResponseBean class not found, method:")).append(method).toString());
    }
}
