package com.uc.platform.framework.net;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * App-wide static state. Both fields stay null until assigned.
 */
public final class NetConfig {
    public static Context sContext;

    public static OkHttpClient sHttpClient;

    /**
     * Base URL of the feed API; the system property feeds.base.url replaces it (e.g. with a local
     * server).
     */
    public static String feedsBaseUrl() {
        return System.getProperty("feeds.base.url", "http://baobab.kaiyanapp.com/api/");
    }

}
