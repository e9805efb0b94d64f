package com.uc.platform.sample;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's Application. Tinker's loader is the host: attachBaseContext loads an installed patch,
 * if any, then creates {@link MainAppLike} and hands it attachBaseContext and onCreate.
 */
public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.uc.platform.sample.MainAppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void onCreate() {
        ARouter.init(this);
        super.onCreate();
    }
}
