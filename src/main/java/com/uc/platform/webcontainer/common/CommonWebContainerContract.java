/*
 * Declares empty view and presenter roles that pair the web container's MVP pieces.
 */
package com.uc.platform.webcontainer.common;

public interface CommonWebContainerContract {
  interface View extends com.uc.platform.framework.mvp.MvpContract.MvpView {
  }

  interface Presenter extends com.uc.platform.framework.mvp.Presenter {
  }

}
