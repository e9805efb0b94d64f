package com.uc.sdk.cms.listener;

/**
 * Gets a resCode's param value. Listeners implement either form; the SDK calls the three-argument
 * one, which hands on to the two-argument one unless overridden.
 */
public interface ParamConfigListener {
    default void onParamChanged(String resCode, String value, boolean fromCache) {
        onParamConfigChanged(resCode, value);
    }

    default void onParamConfigChanged(String resCode, String value) {
    }
}
