/*
 * Base class for one push channel: the chained setters store the app id, key and secret for
 * subclasses to read, and start is the subclass entry point, told whether it runs in the main
 * process.
 */
package com.uc.pushbase;

import android.app.Application;

public abstract class PushConfig {
    private final String mName;
    protected String mAppId;
    protected String mAppKey;
    protected String mAppSecret;
    public static String appKeyName = "app_key";
    public static String appSecretName = "app_secret";

    public PushConfig(String name) {
        this.mName = name;
    }


    public final PushConfig setAppKey(String appKey) {
        mAppKey = appKey;
        return this;
    }


    public final PushConfig setAppSecret(String appSecret) {
        mAppSecret = appSecret;
        return this;
    }


    public final PushConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }


    /**
     * Subclasses implement this; the fields set through the setters above are what they can read
     * here.
     */
    public abstract void start(Application application, boolean isMainProc);
}
