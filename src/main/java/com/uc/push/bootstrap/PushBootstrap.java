/*
 * Creates the process's push channel at startup and stores it in the shared holder, where later
 * code reads it.
 */
package com.uc.push.bootstrap;

import android.app.Application;

import com.uc.push.channel.PushChannel;
import com.uc.push.channel.PushChannelHolder;

/**
 * Makes the process's push channel.
 */
public final class PushBootstrap {
    private PushBootstrap() {
    }

    public static void init(Application app, String appSecret, String channel) {
        // Each call replaces the held channel.
        PushChannelHolder.INSTANCE.channel = new PushChannel(appSecret, channel);
    }
}
