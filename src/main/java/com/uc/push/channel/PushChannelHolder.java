package com.uc.push.channel;

/**
 * Holds the process's push channel once PushBootstrap made it.
 */
public final class PushChannelHolder {
    public static final PushChannelHolder INSTANCE = new PushChannelHolder();

    public volatile PushChannel channel;

    private PushChannelHolder() {
    }
}
