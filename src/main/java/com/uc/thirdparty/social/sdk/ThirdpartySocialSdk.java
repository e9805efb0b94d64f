/*
 * Keeps a process-wide singleton that stores each platform's config, the Application, and a map of
 * callbacks keyed by transaction name. init must run first; every static accessor throws
 * RuntimeException while instance is still null. Auth tasks put themselves into callbacks under
 * their transaction, so getCallback can later route a reply back to them.
 */
package com.uc.thirdparty.social.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.uc.thirdparty.social.sdk.callback.SocialCallback;

import java.util.HashMap;
import java.util.Map;

public class ThirdpartySocialSdk {

    /**
     * A later config for the same platform replaces an earlier one, because put overwrites by key.
     */
    private final Map<ThirdpartyPlatform, ThirdpartySdkConfig> platformConfigs =
            new HashMap<>(8);
    public final Map<String, SocialCallback> callbacks =
            new HashMap<>(8);
    private Application mApplication;

    private ThirdpartySocialSdk(Application application, ThirdpartySdkConfig... configArray) {
        mApplication = application;
        // A null varargs array leaves the map empty; a null element inside it would fail when
        // config.mThirdpartyPlatform is read.
        if (configArray != null) {
            for (ThirdpartySdkConfig config : configArray) {
                platformConfigs.put(config.mThirdpartyPlatform, config);
            }
        }
    }

    public static volatile ThirdpartySocialSdk instance;

    /**
     * Double-checked locking on the volatile instance means only the first call's arguments take
     * effect; later calls return the existing object and ignore their own arguments.
     */
    public static ThirdpartySocialSdk init(Application application, ThirdpartySdkConfig... thirdpartySdkConfigs) {
        if (instance == null) {
            synchronized (ThirdpartySocialSdk.class) {
                if (instance == null) {
                    instance = new ThirdpartySocialSdk(application, thirdpartySdkConfigs);
                }
            }
        }
        return instance;
    }

    public static void registerCallback(String transactionName, SocialCallback coreCallback) {
        if (instance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        // Empty names are ignored without error, just as auth tasks skip the put when their
        // transaction is empty.
        if (TextUtils.isEmpty(transactionName)) {
            return;
        }
        instance.callbacks.put(transactionName, coreCallback);
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with ClassCastException at the
     * caller's assignment, not here; unknown or empty names return null.
     */
    public static <T extends SocialCallback> T getCallback(String transactionName) {
        if (instance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        if (TextUtils.isEmpty(transactionName)) {
            return null;
        }
        SocialCallback callback = instance.callbacks.get(transactionName);
        if (callback != null) {
            return (T) callback;
        }
        return null;
    }

    public static Application getApplication() {
        if (instance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        return instance.mApplication;
    }

    public static ThirdpartySdkConfig getConfig(ThirdpartyPlatform thirdpartyPlatform) {
        if (instance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        // Returns null for any platform that was not configured at init.
        return instance.platformConfigs.get(thirdpartyPlatform);
    }
}
