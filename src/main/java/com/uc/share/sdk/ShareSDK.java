/*
 * Sets up sharing once per process: the first getInstance call initializes the third-party social
 * SDK with the given configs, registers a ShareWatcherHandler through Watchers, and creates the
 * ShareService. share then hands a platform, content and callback to ShareService, and works only
 * after that first call.
 */
package com.uc.share.sdk;

import android.app.Application;

import com.uc.share.sdk.api.ShareContent;
import com.uc.share.sdk.api.service.ShareService;
import com.uc.share.sdk.util.NullCheck;
import com.uc.share.sdk.core.watcher.ShareWatcherHandler;
import com.uc.platform.watcher.Watchers;
import com.uc.share.sdk.third.ThirdPartyShareBase;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

public class ShareSDK {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ShareSDK instance;
    private static ShareService shareService;

    private Application mApplication;
    private final ShareWatcherHandler watcherHandler;

    private ShareSDK(Application application, ThirdpartySdkConfig... configs) {
        this.mApplication = application;
        ThirdpartySocialSdk.init(application, configs);

        // Register Share Third Platform Watcher Handler
        watcherHandler = new ShareWatcherHandler();
        Watchers.addWatcher(watcherHandler);
    }

    /**
     * Only the first call's application and configs are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static ShareSDK getInstance(Application application, ThirdpartySdkConfig... configs) {
        if (instance == null) {
            synchronized (ShareSDK.class) {
                if (instance == null) {
                    instance = new ShareSDK(application, configs);
                    shareService = new ShareService();
                }
            }
        }

        return instance;
    }

    public static void share(ThirdpartyPlatform thirdpartyPlatform, ShareContent shareContent,
            ThirdPartyShareBase shareBase) {
        // shareService is checked only as a sign that getInstance ran; the share itself goes
        // through the static method.
        NullCheck.checkNotNull(shareService);
        ShareService.shareToThirdPlatform(thirdpartyPlatform, shareContent, shareBase);
    }


}
