/*
 * Supplies a proxy server setting and a map of HTTP headers.
 */
package com.uc.base.net.unet;

import java.util.Map;

/**
 * 代理配置接口
 */

public interface ProxyProvider {

    ProxyConfig getProxyConfig();
    
    final class ProxyConfig {
        public String proxyServer;
        public Map<String, String> httpHeaders;
    }
}
