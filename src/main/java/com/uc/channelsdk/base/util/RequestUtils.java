package com.uc.channelsdk.base.util;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.SDKConfig;

/** The server base URL: the business config's own serverUrl when set, else the global setting's. */
public final class RequestUtils {
    private RequestUtils() {
    }

    public static String getServerUrl(SDKConfig config) {
        if (config != null && !StringUtils.isEmpty(config.getServerUrl())) {
            return config.getServerUrl();
        }
        return ChannelGlobalSetting.getInstance().getServerUrl();
    }
}
