package com.uc.platform.sample.toolbox.channel;

import android.content.Context;

/** The app's distribution channel, resolved once at start (prefs, then the APK's channel block, then "default"). */
public final class ChannelConstants {
    public static Context sContext;
    public static String channel = "";

    private ChannelConstants() {
    }
}
