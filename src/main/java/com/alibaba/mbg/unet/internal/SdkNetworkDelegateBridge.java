/*
 * Answers native proxy queries by turning the Java proxy config into newline-separated key=value
 * lines. It returns an empty string when no provider or config is set.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.NetworkConfigProvider;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace
public class SdkNetworkDelegateBridge {

    public NetworkConfigProvider networkConfig;

    @CalledByNative
    public String generateProxyInfo(String serverUrl) {
        // The field is read once into a local, so reassigning it during the call cannot switch
        // providers partway through.
        NetworkConfigProvider config = this.networkConfig;
        if (config == null) {
            return "";
        }

        NetworkConfigProvider.ProxyConfig data = config.getProxyConfig();
        if (data == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder(64);
        // proxyServer is appended even when null, which gives "proxy-server=null".
        builder.append("proxy-server").append("=").append(data.proxyServer).append('\n');

        if (data.httpHeaders != null && data.httpHeaders.size() != 0) {
            builder.append("proxy-headers").append("=");
            // For headers {A=1, B=2} the result ends with "proxy-headers=A: 1\nB: 2" once the
            // trailing newline is cut. Header order follows keySet iteration.
            for (String key : data.httpHeaders.keySet()) {
                builder.append(key).append(": ").append(data.httpHeaders.get(key)).append('\n');
            }
            // remove last \n
            builder.setLength(builder.length() - 1);
        }

        return builder.toString();
    }
}
