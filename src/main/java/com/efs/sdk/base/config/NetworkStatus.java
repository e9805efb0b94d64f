/*
 * Singleton that reports the network type from the net attribute of the shared CommonParams.
 */
package com.efs.sdk.base.config;

import android.content.Context;

import com.efs.sdk.base.core.Globals;

public final class NetworkStatus {
    public CommonParams commonParams;
    public Context context = Globals.config.application;

    private NetworkStatus() {
    }

    public static final class NetworkStatusHolder {
        public static final NetworkStatus instance = new NetworkStatus();
    }

    public final String getNetworkType() {
        CommonParams params = this.commonParams;
        Object network = params.attributes.get("net");
        // Returns disconnected when net is absent. commonParams must be set before the call,
        // because it is dereferenced directly.
        return (network == null && !params.attributes.containsKey("net") ? "disconnected" : network).toString();
    }
}
