/*
 * Holds the settings for patch-upgrade requests, copied once from a Builder; TinkerManager reads
 * them each time it builds a request. The constructor refuses a null IdentityProvider because
 * every upgrade call asks it for the utdid and bid.
 */
package com.uc.tinker.upgrade;

import java.util.HashMap;
import java.util.Map;

public class PatchConfig {
    static final String TAG = "Tinker." + PatchConfig.class.getSimpleName();

    String appId;

    String platformKey;

    String buildId;

    String buildTime;

    String sourceId;

    IdentityProvider idProvider;

    String requestUrl;

    int connectTimeout;

    int readTimeout;

    int retryCount;

    boolean autoDownload;

    /**
     * Not copied from the Builder, so it starts empty. TinkerManager writes "dv" into this same
     * map on every upgrade call, so the entry stays here between requests.
     */
    Map<String, String> extraParams = new HashMap<>();


    public PatchConfig(Builder builder) {

        appId = builder.appId;
        platformKey = builder.platformKey;
        buildId =builder.buildId;
        buildTime = builder.buildTime;
        sourceId = builder.sourceId;
        requestUrl = builder.requestUrl;
        idProvider = builder.idProvider;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        retryCount = builder.retryCount;
        autoDownload = builder.autoDownload;

        if (idProvider == null) {
            throw new RuntimeException(TAG + ", IGetLazyConfigValue interface must be implements!");
        }
    }

    /**
     * Asked for its values each time a request is built, not once at setup, so the values can
     * change between requests.
     */
    public static interface IdentityProvider {
        public String getUtdid();

        public String getBid();
    }

    public final static class Builder {

        public String appId;

        /*
         * child-version
         */
        public String platformKey;

        public String buildId;

        public String buildTime;

        public String sourceId;

        public IdentityProvider idProvider;

        /**
         * Values are in milliseconds: 10 * 1000 is ten seconds.
         */
        public int connectTimeout = 10 * 1000;

        public int readTimeout = 0; // 默认阅读不超时

        public int retryCount;

        /**
         * Package-private, so only code in this package can change it. TinkerManager passes it to
         * setSilentDownload before each check.
         */
        boolean autoDownload = true; // default is true;

        /**
         * Left null or empty, the request keeps the server URL that UpgradeParam.Builder chose.
         */
        String requestUrl;

    }


}
