/*
 * Central constants for the SDK: server paths for each request type, the platform and version sent
 * in every request, and debug and logging switches that follow BuildConfig's debuggable flag.
 */
package com.uc.channelsdk.base;

public class ShellFeatureConfig {
    public static final String CHANNEL_SERVER_BASE_URL = BuildConfig.SERVER_URL;
    //    v2/collect
    public static final String STAT_PATH = "/v2/collect";
    /**
     * Fixed at class initialisation from the compiled base URL; the click request instead appends
     * its path to a URL obtained from RequestUtils.
     */
    public static final String STAT_SERVER = CHANNEL_SERVER_BASE_URL + STAT_PATH;
    public static final boolean LOG_ENABLE = BuildConfig.LOG_ENABLE;
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final String SDK_VERSION = BuildConfig.CHANNEL_SDK_VERSION;
    public static final String SDK_PLATFORM = "android";
    //    v2/sdkActive
    public static final String NEW_INSTALL_ACTIVATION_PATH = "/v2/sdkActive";
    //    v2/sdkCover
    public static final String REPLACE_INSTALL_ACTIVATION_PATH = "/v2/sdkCover";
    //    v2/sdkPullActive
    public static final String RETICENT_USER_ACTIVATION_PATH = "/v2/sdkPullActive";
    //    v2/sdkPostInfo
    public static final String ADDITIONAL_INFORMATION_PATH = "/v2/sdkPostInfo";
    //    v2/sdkUtdidRewrite
    public static final String DEVICE_INFO_QUERY_PATH = "/v2/sdkUtdidRewrite";
    //    v2/sdkClick
    public static final String ADVERTISE_CLICK_PATH = "/v2/sdkClick";
}
