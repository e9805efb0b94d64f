package com.alibaba.mbg.unet;

import java.util.Map;

@Api
public interface NetworkConfigProvider {

    /**
     * A null or empty httpHeaders map makes the proxy info carry only the proxy-server line.
     */
    @Api
    public final static class ProxyConfig {
        /**
         * Proxy server address.
         */
        public String proxyServer;
        /**
         * HTTP headers.
         */
        public Map<String, String> httpHeaders;
    }

    /**
     * Get proxy config.
     *
     * @return a ProxyConfig instance.
     */
    public ProxyConfig getProxyConfig();
}
