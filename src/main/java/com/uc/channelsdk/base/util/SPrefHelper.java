/*
 * A singleton over one SharedPreferences file. getInstance rebuilds it when handed a different
 * application context. Writes use apply, so a later get in this process sees them at once while
 * the disk write happens afterwards.
 */
package com.uc.channelsdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences (file "channel_sdk"). */
public final class SPrefHelper {
    private static volatile SPrefHelper sInstance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private SPrefHelper(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("channel_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Contexts are compared by identity. Calls made with the same application context keep reusing
     * one instance.
     */
    public static synchronized SPrefHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new SPrefHelper(app);
        }
        return sInstance;
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // apply reports no success or failure, unlike commit.
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
