// Stand-in for the Huawei update SDK's ProxyUtil: the system HTTP proxy (http.proxyHost/http.proxyPort), if one is set.
package com.huawei.updatesdk.sdk.common.utils.network;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class ProxyUtil {
    public static Proxy defaultProxy = systemProxy();

    private static Proxy systemProxy() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            port = 80;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    public static boolean shouldUseProxy(Context context) {
        return defaultProxy != null;
    }
}
