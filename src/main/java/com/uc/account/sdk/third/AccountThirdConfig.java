/*
 * Holds one third-party platform's credentials (app id, key, secret and pid) together with the
 * platform they belong to. There are no setters, so values are fixed at construction.
 * getConfigType tags every instance as THIRD_AUTH_CONFIG, and AccountThirdAuthTask compares
 * getThirdpartyPlatform with its own platform before authorizing.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.ConfigType;
import com.uc.account.sdk.IConfig;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public class AccountThirdConfig implements IConfig {
    private String mAppId;
    private String mAppKey;
    private String mAppSecret;
    private ThirdpartyPlatform mThirdpartyPlatform;
    private String pid;

    // The trailing byte only distinguishes this accessible constructor from the private one
    public AccountThirdConfig(ThirdpartyPlatform thirdpartyPlatform, String appId, String appSecret, String pid, String appKey, byte marker) {
        // Note the argument order: secret comes before pid and key. Because all are Strings, a
        // swapped order still compiles and silently stores values in the wrong fields.
        this(thirdpartyPlatform, appId, appSecret, pid, appKey);
    }

    private AccountThirdConfig(ThirdpartyPlatform thirdpartyPlatform, String appId, String appSecret, String pid, String appKey) {
        this.mThirdpartyPlatform = thirdpartyPlatform;
        this.mAppId = appId;
        this.mAppSecret = appSecret;
        this.pid = pid;
        this.mAppKey = appKey;
    }

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return this.mThirdpartyPlatform;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getAppSecret() {
        return this.mAppSecret;
    }

    public String getPid() {
        return this.pid;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    @Override // com.uc.account.sdk.IConfig
    public ConfigType getConfigType() {
        // The tag is the same for every platform; the platform itself is distinguished only by
        // getThirdpartyPlatform.
        return ConfigType.THIRD_AUTH_CONFIG;
    }

    public String toString() {
        return "AccountThirdConfig{mThirdpartyPlatform=" + this.mThirdpartyPlatform + ", mAppId='" + this.mAppId + "', mAppSecret='" + this.mAppSecret + "', mPid='" + this.pid + "', mAppKey='" + this.mAppKey + "'}";
    }

    /**
     * Plain mutable bundle with the same five values as the outer class, with no constructor or
     * checks; its fields start null until assigned.
     */
    public static final class ConfigParams {
        public String appId;
        public String appKey;
        public String appSecret;
        public ThirdpartyPlatform platform;
        public String pid;
    }
}
