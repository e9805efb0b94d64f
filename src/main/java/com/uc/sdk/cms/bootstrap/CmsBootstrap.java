/*
 * Starts the CMS layer in two stages: init stores the context in the shared environment, and
 * initAfterFirstDraw registers a connectivity receiver and starts the expiry check over all items.
 * The second stage reads the context that the first stored, so init must be called first.
 */
package com.uc.sdk.cms.bootstrap;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.receiver.CMSReceiver;
import com.uc.sdk.cms.utils.Logger;

/**
 * 启动
 */
public final class CmsBootstrap {

  private static volatile boolean sInited = false;

  /**
   * 初始化
   */
  public static synchronized void init(Context context) {
    CmsEnvironment.EnvironmentHolder.INSTANCE.init(context);
  }

  /**
   * 在业务层触发延迟init, 第一次FirstDraw后执行
   */
  public static synchronized void initAfterFirstDraw() {
    // sInited lets this body run only once per process, however often the method is called.
    if (!sInited) {
      Logger.d("initAfterFirstDraw");
      sInited = true;
      try {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        CmsEnvironment.EnvironmentHolder.INSTANCE.getContext()
            .registerReceiver(new CMSReceiver(), filter);
      } catch (Throwable e) {
        Logger.w("registerReceiver fail", e.getMessage());
      }

      // Check all CMSItem expire or not.
      CmsChecker checker = CmsChecker.Holder.INSTANCE;
      if (!checker.checkStarted) {
        checker.startAllCheck();
      }
    }
  }
}
