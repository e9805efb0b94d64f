package com.uc.platform.framework.net;

import android.content.Context;

import okhttp3.aa;

/**
 * App-wide static state. Both fields stay null until assigned.
 */
public final class NetConfig {
    public static Context sContext;

    public static aa httpClient;

}
