package com.uc.platform.sample.base.booter.task;

import android.app.Application;
import android.text.TextUtils;

import com.uc.base.net.push.PushManager2;
import com.uc.base.net.push.PushManager2$1;
import com.uc.base.net.unet.impl.UpaasSession;
import com.uc.base.net.unet.impl.UpaasSession$1;
import com.uc.base.net.unet.impl.UpaasSession$UpaasConfigBuilder$1;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.platform.sample.base.net.EnvConfig;
import com.uc.platform.sample.base.net.NetManager;
import com.uc.platform.sample.base.net.NetManager$2;
import com.uc.platform.sample.base.net.NetManager$3;
import com.uc.platform.sample.base.net.NetManager$4;
import com.uc.platform.sample.base.ulog.PushMessageHandler;

public final class UPaasInitTask extends BooterTask {

  public UPaasInitTask(int index) {
    super(index, "UPaasInitTask");
  }

  @Override
  public void run() {
    Application app = ActivityTracker.InstanceHolder.instance.mApplication;
    if (ProcessUtils.isMainProcess(app)) {
      EnvConfig envConfig = new NetManager$2();
      UpaasSession session = NetManager.getInstance().upaasSession;
      String utdid = NetManager.utdid;
      String appKey = NetManager.APP_KEY;
      // The session is initialized only once.
      init:
      {
        synchronized (UpaasSession.class) {
          if (session.mIsInited) {
            break init;
          }
        }
        session.appId = "YOUR_APP_ID";
        session.mIsInited = true;
        UpaasSession$1 initTask = new UpaasSession$1(session, app, appKey, "", "YOUR_APP_ID", utdid, "utdid");
        session.engine.handler.post(initTask);
      }
      session.configBuilder.setCountry(envConfig.getCountry()).applyDefaults()
          .setAppVersion(envConfig.getAppVersion()).setSubVersion(envConfig.getSubVersion());
      if (envConfig.useCustomHost()) {
        UpaasSession.UpaasConfigBuilder configBuilder = session.configBuilder;
        String host = envConfig.getCustomHost();
        if (!TextUtils.isEmpty(host)) {
          configBuilder.customHost = host;
        }
      } else {
        String host = envConfig.isTestEnv() ? "test-server.example" : "server.example";
        NetManager.getInstance().engine.setConfig("crjz_ucdc_hl", host);
      }
      UpaasSession.UpaasConfigBuilder configBuilder = session.configBuilder;
      UpaasSession$UpaasConfigBuilder$1 applyTask = new UpaasSession$UpaasConfigBuilder$1(configBuilder, true);
      session.engine.handler.post(applyTask);

      PushManager2.Holder.INSTANCE.setCallback(new NetManager$3());
      PushManager2 pushManager = PushManager2.Holder.INSTANCE;
      String deviceId = NetManager.utdid;
      NetManager$4 provider = new NetManager$4(app);
      pushManager.mContext = app;
      pushManager.mAppId = "YOUR_APP_ID";
      pushManager.deviceIdType = "utdid";
      pushManager.deviceId = deviceId;
      pushManager.deviceInfoProvider = provider;
      PushManager2.execute(new PushManager2$1(pushManager));
    }

    PushMessageHandler pushMessageHandler = PushMessageHandler.Holder.INSTANCE;
    PushManager2.Holder.INSTANCE.addChannel("uc_wpk_ulog", pushMessageHandler);
  }
}
