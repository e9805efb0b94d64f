/*
 * Gets a security token by reflection. It calls getInstance(Context) and then getSecurityToken()
 * on an optional SDK class. It returns null when the context is null, the SDK is marked absent, or
 * any step fails.
 */
package com.alibaba.analytics.core.support;

import android.content.Context;

import com.alibaba.analytics.utils.ReflectionUtils;

/**
 * 获取SecurityToken
 *
 */
public final class SecurityTokenProvider {

    /**
     * Once false, every later call returns null at once.
     */
    private static boolean sdkPresent = true;

    /**
     * Keeps the last non-null token that was obtained.
     */
    private static String cachedSecurityToken;

    public static String getSecurityToken(Context context) {
        if (context == null || !sdkPresent) {
            return null;
        }
        try {
            // Class.forName throws instead of returning null when the class is missing. That
            // failure goes to the catch and leaves sdkPresent set, so later calls try again.
            Class DeviceSecuritySDKClass = Class.forName("com.taobao.dp.DeviceSecuritySDK");
            if (DeviceSecuritySDKClass == null) {
                sdkPresent = false;
                return null;
            }

            Object dssdkInstance =
                    ReflectionUtils.invokeStaticMethod(DeviceSecuritySDKClass, "getInstance", new Object[] {
                        context
                    }, new Class[] {
                        Context.class
                    });
            if (dssdkInstance == null) {
                return null;
            }

            Object authCodeObject =
                    ReflectionUtils.invokeMethod(dssdkInstance, "getSecurityToken");

            if (authCodeObject != null) {
                cachedSecurityToken = (String) authCodeObject;
            }
            // A result that is not a String fails the cast and ends in the catch, which returns
            // null.
            return (String) authCodeObject;
        } catch (Exception e) {
        }
        return null;
    }
}
