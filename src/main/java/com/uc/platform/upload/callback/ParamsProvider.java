/*
 * Supplies named parameters that ProviderRegistry reads back by key.
 */
package com.uc.platform.upload.callback;

import java.util.Map;

public interface ParamsProvider {
    Map<String, Object> getParams();
}
