/*
 * Handles the result of a full CMS update check. Completion clears the "need_request_cms_all" flag
 * that BaseEnvHolder sets when the environment switches, while a failure leaves that flag set.
 */
package com.uc.platform.sample.base.cms;

import com.uc.platform.framework.util.SpUtils;
import com.uc.sdk.cms.listener.CMSUpdateCallback;

public final class CMSCallback implements CMSUpdateCallback {

    final BaseEnvHolder holder;

    public CMSCallback(BaseEnvHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFail(String failCode, String failDesc) {
        new StringBuilder("forceCheckUpdateAll fail, code=").append(failCode).append(", msg=").append(failDesc);
    }

    @Override
    public final void onComplete() {
        SpUtils.putBoolean("need_request_cms_all", false);
    }
}
