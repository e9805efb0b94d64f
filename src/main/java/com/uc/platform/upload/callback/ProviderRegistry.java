/*
 * Resolves a parameter by request name, then by key, from registered providers. It returns null
 * when no provider is registered or the provider returns no map.
 */
package com.uc.platform.upload.callback;

import java.util.HashMap;
import java.util.Map;

public final class ProviderRegistry {
    public static final HashMap<String, ParamsProvider> providers = new HashMap<>();

    public static Object getProviderValue(String requestName, String key) {
        ParamsProvider provider = providers.get(requestName);
        if (provider == null) {
            return null;
        }
        Map<String, Object> params = provider.getParams();
        if (params == null) {
            return null;
        }
        return params.get(key);
    }
}
