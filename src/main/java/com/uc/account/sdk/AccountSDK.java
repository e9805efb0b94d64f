/*
 * Holds the process-wide account SDK state. AccountSDKBuilder validates its fields and calls the
 * private constructor. The constructor indexes the per-environment and per-platform configs,
 * initializes the third-party social SDK, registers the lifecycle listener and registers a watcher
 * service. init then publishes one instance under a class lock, loads AccountApi's initializer so
 * its services exist, and sets the lifecycle flag. The static getters read from that instance, so
 * init must have run before they are called.
 */
package com.uc.account.sdk;

import android.app.Application;

import com.uc.account.sdk.device.DeviceInfo;
import com.uc.account.sdk.service.AccountWatcherHandler;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.account.sdk.util.Preconditions;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSDK {
    public static volatile AccountSDK instance;
    /**
     * Shared by every instance. It is registered with the application in the constructor but does
     * nothing beyond logging until init sets its flag.
     */
    public static AccountLifeCycleManager lifeCycleManager = new AccountLifeCycleManager();
    public Application mApplication;
    public DeviceInfo host;
    boolean externalStorage = false;
    public boolean enabled = true;
    private AccountEnv env;
    private Map<AccountEnv, AccountSDKConfig> sdkConfigs = new HashMap();
    private Map<ThirdpartyPlatform, AccountThirdConfig> thirdConfigs = new HashMap();
    private AccountWatcherHandler service;
    long ticketUpdateInterval;

    private AccountSDK(Application application, AccountEnv env, DeviceInfo host, boolean isEnable, boolean externalStorage, long ticketUpdateInterval, List<AccountSDKConfig> sdkConfigs, List<AccountThirdConfig> thirdConfigs) {
        this.mApplication = application;
        this.env = env;
        this.host = host;
        this.enabled = isEnable;
        this.externalStorage = externalStorage;
        this.ticketUpdateInterval = ticketUpdateInterval;
        // Configs are keyed by environment, so a later entry with the same environment replaces an
        // earlier one.
        for (AccountSDKConfig sdkConfig : sdkConfigs) {
            this.sdkConfigs.put(sdkConfig.getAccountEnv(), sdkConfig);
        }
        List<ThirdpartySdkConfig> thirdSettings = new ArrayList<>();
        // A null or empty third-party list still initializes the social SDK, with an empty array.
        if (thirdConfigs != null && !thirdConfigs.isEmpty()) {
            for (AccountThirdConfig thirdConfig : thirdConfigs) {
                this.thirdConfigs.put(thirdConfig.getThirdpartyPlatform(), thirdConfig);
                ThirdpartySdkConfig.Settings settings2 = new ThirdpartySdkConfig.Settings();
                settings2.appSecret = thirdConfig.getAppSecret();
                settings2.platform = thirdConfig.getThirdpartyPlatform();
                settings2.appId = thirdConfig.getAppId();
                thirdSettings.add(new ThirdpartySdkConfig(settings2.platform, settings2.appId, settings2.appSecret, (byte) 0));
            }
        }
        ThirdpartySocialSdk.init(this.mApplication, (ThirdpartySdkConfig[]) thirdSettings.toArray(new ThirdpartySdkConfig[0]));
        this.mApplication.registerActivityLifecycleCallbacks(lifeCycleManager);
        this.service = new AccountWatcherHandler();
        ServiceLocator.register(this.service);
    }

    /**
     * Only the first call stores its argument; later calls log an error and return the first
     * instance. An ignored sdk has still run its constructor side effects during build.
     */
    public static AccountSDK init(AccountSDK sdk) {
        AccountLogger.info("AccountSDK", "start init AccountSDK");
        Preconditions.checkNotNull(sdk);
        synchronized (AccountSDK.class) {
            if (instance == null) {
                instance = sdk;
                AccountLogger.info("AccountSDKAPI", "start init AccountSDKAPI");
                try {
                    // Class.forName initializes ApiInitializer, whose static block creates the
                    // facade and the account service that AccountApi checks for null.
                    Class.forName(AccountApi.ApiInitializer.class.getName());
                } catch (ClassNotFoundException ignore) {
                }
                lifeCycleManager.initialized = true;
                AccountLogger.info("AccountSDK", "AccountSDk init Success");
            } else {
                AccountLogger.error("AccountSDK", "AccountSDK instance is already set. this invoking will be ignored");
            }
        }
        return instance;
    }

    /**
     * Returns the config for the chosen environment, or null if none was supplied for it.
     */
    public static AccountSDKConfig getSdkConfig() {
        return instance.sdkConfigs.get(instance.env);
    }

    public static AccountThirdConfig getThirdConfig(ThirdpartyPlatform spm) {
        return instance.thirdConfigs.get(spm);
    }

    public static final class AccountSDKBuilder {
        private final Application application;
        public AccountEnv env;
        public DeviceInfo host;
        public boolean enabled = true;
        public boolean externalStorage = false;
        /**
         * One day in milliseconds (24 × 60 × 60 × 1000).
         */
        public long ticketUpdateInterval = 86400000;
        public List<AccountSDKConfig> sdkConfigs;
        public List<AccountThirdConfig> thirdConfigs;

        public AccountSDKBuilder(Application application) {
            this.application = application;
            Preconditions.checkNotNull(application);
        }

        public final AccountSDK build() {
            AccountLogger.info("AccountSDK", "build AccountSDK Instance");
            // Requires host, at least one sdk config, and env. thirdConfigs may be null.
            Preconditions.checkNotNull(this.host);
            if (this.sdkConfigs == null || this.sdkConfigs.isEmpty()) {
                throw new RuntimeException("%s Should Not Empty");
            }
            Preconditions.checkNotNull(this.env);
            return new AccountSDK(this.application, this.env, this.host, this.enabled, this.externalStorage, this.ticketUpdateInterval, this.sdkConfigs, this.thirdConfigs);
        }
    }
}
