package com.uc.push.channel;

import com.uc.push.export.PushOptions;

/**
 * The push channel's settings: app secret and channel from bootstrap, the switch and host options.
 */
public final class PushChannel {
    public final String appSecret;
    public final String channel;
    public boolean pushEnabled = true;
    public PushOptions options;

    public PushChannel(String appSecret, String channel) {
        this.appSecret = appSecret;
        this.channel = channel;
    }
}
