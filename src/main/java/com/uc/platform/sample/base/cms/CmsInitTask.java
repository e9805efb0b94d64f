package com.uc.platform.sample.base.cms;

import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.platform.sample.base.cms.abtest.ABTestListener;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.ut.device.UTDevice;

/**
 * Boot task: starts CMS with the app's configurator, the saved env and the AB test listener; after
 * an env switch it asks for a full update.
 */
public final class CmsInitTask extends BooterTask {
    /** The file the framework's two-argument SpUtils.put* methods write to. */
    static final String PREFS = "9664302A405DA1820E68DD54BE1E9868";

    public CmsInitTask(int index) {
        super(index, "CmsInit");
    }

    @Override
    public void run() {
        BaseEnvHolder holder = BaseEnvHolder.EnvSettings.INSTANCE;
        holder.env = SpUtils.getInt(PREFS, "cms_env", holder.env);
        ABTestHelper.getInstance().setABTestDataListener(new ABTestListener());
        CMSService.getInstance().init(mApplication, new InfoConfigurator(holder, UTDevice.getUtdid(mApplication)));
        if (SpUtils.getBoolean(PREFS, "need_request_cms_all", false)) {
            CMSService.getInstance().forceCheckUpdateAll(new CMSCallback(holder));
        }
    }
}
