/*
 * Keeps the CMS environment flag, where 1 means formal and any other value means test, plus the
 * CmsStore whose params feed the CMS config. Switching the environment saves the new value as
 * "cms_env" and sets "need_request_cms_all" so a full request follows. It then clears all cached
 * CMS data.
 */
package com.uc.platform.sample.base.cms;

import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.base.cms.store.CmsStore;
import com.uc.sdk.cms.CMSService;

public final class BaseEnvHolder {

    public static final class EnvSettings {
        public static final BaseEnvHolder INSTANCE = new BaseEnvHolder();
    }

    final CmsStore store;
    public boolean isDebug = false;
    public int env = 0;

    private BaseEnvHolder() {
        store = new CmsStore();
    }

    public final boolean isFormalEnv() {
        return this.env == 1;
    }

    public final void switchEnv(boolean formal) {
        if (formal) {
            saveEnv(1);
        } else {
            saveEnv(0);
        }
        CMSService.getInstance().forceClearAllCMSData();
    }

    private void saveEnv(int env) {
        this.env = env;
        SpUtils.putInt("cms_env", this.env);
        SpUtils.putBoolean("need_request_cms_all", true);
    }

    public final boolean isTestEnv() {
        return !isFormalEnv();
    }

    public final void setTestEnv(boolean test) {
        switchEnv(!test);
    }

    public final int getEnvFlag() {
        // Any value other than 0 maps to 1, so this returns only 0 or 1.
        if (this.env == 0) {
            return 0;
        }

        return 1;
    }
}
