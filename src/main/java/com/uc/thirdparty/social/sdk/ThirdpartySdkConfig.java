/*
 * Holds one platform's app id and secret; ThirdpartySocialSdk keys its config map by
 * mThirdpartyPlatform.
 */
package com.uc.thirdparty.social.sdk;

public final class ThirdpartySdkConfig {

    public ThirdpartyPlatform mThirdpartyPlatform;
    public String mAppId;
    private String mAppSecret;

    // the last parameter is not used
    public ThirdpartySdkConfig(ThirdpartyPlatform platform, String appId, String appSecret, byte ignored) {
        this(platform, appId, appSecret);
    }

    /**
     * This private constructor is the only one that assigns fields; outside callers reach it
     * through the four-argument form.
     */
    private ThirdpartySdkConfig(ThirdpartyPlatform platform, String appId, String appSecret) {
        mThirdpartyPlatform = platform;
        mAppId = appId;
        mAppSecret = appSecret;
    }

    @Override
    public final String toString() {
        return "ThirdPartySDKConfig{" +
                "mThirdpartyPlatform=" + mThirdpartyPlatform +
                ", mAppId='" + mAppId + '\'' +
                ", mAppSecret='" + mAppSecret + '\'' +
                '}';
    }

    /**
     * A mutable holder for the same three values; nothing in this class reads it.
     */
    public static final class Settings {
        public ThirdpartyPlatform platform;
        public String appId;
        public String appSecret;
    }
}
