/*
 * Base controller that refreshes the tracking uid property after the superclass handles either
 * login callback. Both overrides are final, so subclasses cannot skip that refresh.
 */
package com.uc.platform.sample;

import android.os.Bundle;

import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.sample.base.ut.viewtracker.UtGlobalProperties;

public class TrackedBaseFragment extends BaseController {

  @Override
  public final void onLoginChanged() {
    super.onLoginChanged();
    UtGlobalProperties.updateUidProperty();
  }

  @Override
  public final void onLoginStateChanged(boolean isLogin) {
    super.onLoginStateChanged(isLogin);
    UtGlobalProperties.updateUidProperty();
  }

  @Override
  public final void onResult(String tag, Bundle result) {

  }
}
