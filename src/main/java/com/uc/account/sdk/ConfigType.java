/*
 * Kinds of SDK configuration, each given a lowercase name string in the static block and returned
 * by getConfigTypeName.
 */
package com.uc.account.sdk;

public enum ConfigType {
    ACCOUNT_SDK_CONFIG, THIRD_AUTH_CONFIG;

    private String configTypeName;

    static {
        ACCOUNT_SDK_CONFIG.configTypeName = "account_sdk_config";
        THIRD_AUTH_CONFIG.configTypeName = "third_auth_config";
    }

    public final String getConfigTypeName() {
        return this.configTypeName;
    }
}
