// Stand-in for the ACCS SDK (com.taobao.accs.AccsClientConfig): a client configuration, kept by tag.
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccsClientConfig {
    private static final Map<String, AccsClientConfig> byTag = new ConcurrentHashMap<>();

    public String tag;
    public String appKey;
    public String autoCode;
    public String channelHost;
    public String inappHost;
    public int channelPubKey;
    public int inappPubKey;

    public static AccsClientConfig getConfigByTag(String tag) {
        return tag == null ? null : byTag.get(tag);
    }

    static void keep(AccsClientConfig config) {
        if (config.tag != null) {
            byTag.put(config.tag, config);
        }
    }

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAutoCode(String autoCode) {
            config.autoCode = autoCode;
            return this;
        }

        public Builder setChannelHost(String host) {
            config.channelHost = host;
            return this;
        }

        public Builder setInappHost(String host) {
            config.inappHost = host;
            return this;
        }

        public Builder setChannelPubKey(int key) {
            config.channelPubKey = key;
            return this;
        }

        public Builder setInappPubKey(int key) {
            config.inappPubKey = key;
            return this;
        }

        public AccsClientConfig build() {
            return config;
        }
    }
}
