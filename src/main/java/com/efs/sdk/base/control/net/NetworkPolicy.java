package com.efs.sdk.base.control.net;

import android.net.NetworkInfo;

import com.efs.sdk.base.core.Globals;
import com.efs.sdk.base.util.NetworkUtils;

/** Network use is allowed while the SDK is enabled and a network is connected. */
public enum NetworkPolicy {
    INSTANCE;

    public boolean isAllowed() {
        if (!Globals.config.enabled || Globals.config.application == null) {
            return false;
        }
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(Globals.config.application);
        return info != null && info.isConnected();
    }
}
