/*
 * Completes the guide for its view: onComplete posts user_guide_complete on the shared EventBus,
 * stores 0 under HAS_SHOWN_USER_GUIDE_VERSION, then asks the view to close.
 */
package com.uc.platform.sample.base.userguide;

import android.os.Bundle;

import com.uc.platform.framework.event.EventBus;
import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.util.SpUtils;

public class UserGuidePresenter extends BasePresenter<UserGuideContract.View, BaseController> implements UserGuideCallback {
    @Override
    public final void onMessage(String str, Bundle bundle) {
    }

    @Override
    public final void onComplete() {
        EventBus.Holder.INSTANCE.post("user_guide_complete");
        SpUtils.putInt("HAS_SHOWN_USER_GUIDE_VERSION", 0);
        getView().close();
    }
}
