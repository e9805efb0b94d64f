/*
 * Sets up the network session and push engine at startup, and registers a push channel. In the
 * main process it initializes the UpaasSession once and applies EnvConfig settings to the session
 * config. It then configures the PushManager singleton and posts an EngineInitTask. All of this
 * goes through PushManager.postToEngine, so it runs in posting order. In every process it then
 * posts the addition of the "uc_wpk_ulog" channel.
 */
package com.uc.platform.sample.base.booter.task;

import android.app.Application;

import com.uc.base.net.push.EngineInitTask;
import com.uc.base.net.push.PushManager;
import com.uc.base.net.unet.impl.UpaasConfigBuilderTask;
import com.uc.base.net.unet.impl.UpaasSession;
import com.uc.base.net.unet.impl.UpaasSessionInitTask;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.platform.sample.base.net.EnvConfig;
import com.uc.platform.sample.base.net.NetManager;
import com.uc.platform.sample.base.ulog.PushMessageHandler;

public final class UPaasInitTask extends BooterTask {

  public UPaasInitTask(int index) {
    super(index, "UPaasInitTask");
  }

  @Override
  public void run() {
    Application app = ActivityTracker.InstanceHolder.instance.mApplication;
    // Session, config and push setup happen only in the main process; other processes only get the
    // channel task below.
    if (ProcessUtils.isMainProcess(app)) {
      EnvConfig envConfig = new NetManager.EnvConfigImpl();
      UpaasSession session = NetManager.getEngine().upaasSession;
      String utdid = NetManager.utdid;
      String appKey = NetManager.APP_KEY;
      // The session is initialized only once.
      init:
      {
        synchronized (UpaasSession.class) {
          // An already initialized session skips straight to the config step, which is applied on
          // every run.
          if (session.mIsInited) {
            break init;
          }
        }
        session.appId = "YOUR_APP_ID";
        // Set before the init task is posted, so a later run sees it and does not post a second
        // init task.
        session.mIsInited = true;
        UpaasSessionInitTask initTask = new UpaasSessionInitTask(session, app, appKey, "", "YOUR_APP_ID", utdid, "utdid");
        PushManager.postToEngine(initTask);
      }
      UpaasSession.UpaasConfigBuilder configBuilder = session.config;
      configBuilder.setUbicc(envConfig.getCountry()).enableUpaasSpen()
          .setUcdcSu(envConfig.getBaseUrl()).setUcdcSip(envConfig.getIpList());
      configBuilder.whiteListUrl = envConfig.getWlUrl();
      // Debug environments point this setting at the test host.
      String host = envConfig.isDebug() ? "test-server.example" : "server.example";
      session.manager.setStringSetting("crjz_ucdc_hl", host);
      UpaasConfigBuilderTask applyTask = new UpaasConfigBuilderTask(configBuilder, true);
      PushManager.postToEngine(applyTask);

      PushManager pushManager = PushManager.Holder.instance;
      pushManager.addListener(new NetManager.StatusListenerImpl());
      // These fields are filled before EngineInitTask is posted, so they are in place when that
      // task runs on the engine.
      pushManager.mContext = app;
      pushManager.mAppId = "YOUR_APP_ID";
      pushManager.dsType = "utdid";
      pushManager.dsValue = NetManager.utdid;
      pushManager.reporter = new NetManager.SyncHostImpl(app);
      PushManager.postToEngine(new EngineInitTask(pushManager));
    }

    // The channel table exists once EngineInitTask has run; the engine's executor runs one task at
    // a time, in order, so the channel is added after it.
    final PushMessageHandler pushMessageHandler = PushMessageHandler.Holder.INSTANCE;
    PushManager.postToEngine(new Runnable() {
      @Override
      public void run() {
        PushManager.Holder.instance.addChannel("uc_wpk_ulog", pushMessageHandler);
      }
    });
  }
}
