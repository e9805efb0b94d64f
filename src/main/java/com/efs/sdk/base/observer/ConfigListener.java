package com.efs.sdk.base.observer;

import java.util.Map;

/** Told the sdkConfig values of the keys it asked for. */
public interface ConfigListener {
    void onChange(Map<String, Object> values);
}
