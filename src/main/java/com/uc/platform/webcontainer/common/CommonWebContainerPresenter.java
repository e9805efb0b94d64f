/*
 * A presenter that ignores every event and only holds the web engine that the fragment assigns in
 * onCreateView.
 */
package com.uc.platform.webcontainer.common;

import android.os.Bundle;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.webcontainer.WebContainerService;
import com.uc.platform.webcontainer.WebEngine;

public class CommonWebContainerPresenter
    extends BasePresenter<CommonWebContainerContract.View, WebContainerService>
    implements CommonWebContainerContract.Presenter {

  WebEngine webContainer;

  @Override
  public final void handleEvent(String event, Bundle bundle) {

  }
}
