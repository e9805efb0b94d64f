package com.uc.base.net.push;

/**
 * Receives the messages of one push channel, on the main thread.
 */
public interface ChannelCallback {
    void onMessage(ChannelInfo info);
}
