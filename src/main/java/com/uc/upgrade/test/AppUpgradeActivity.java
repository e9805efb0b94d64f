/*
 * Runs a whole-app upgrade check. The upgrade button in BaseUpgradeActivity calls startUpgrade,
 * which copies the form into upgradeContext and then queues a ThreadUtils2 task. That task builds
 * an UpgradeParam with upgradeType 1 from the context and passes it to the controller's
 * UpgradeManager. The encrypt switch is forwarded to the same manager.
 */
package com.uc.upgrade.test;

import com.uapp.bbq.R;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.uc.upgrade.core.UpgradeParam;
import com.uc.upgrade.test.controller.AppUpgradeController;
import com.uc.util.base.handler.ThreadUtils2;

/**
 * 描述：APP整体升级测试界面
 */
public class AppUpgradeActivity extends BaseUpgradeActivity {

  private static final String TAG = "upgrade."
      + AppUpgradeActivity.class.getSimpleName();

  AppUpgradeController upgradeController;

  public AppUpgradeActivity() {
    // The controller is built in the constructor, before onCreate, so it and its listeners already
    // exist when the first click or switch event arrives. This activity is the UpgradeView that
    // receives the results.
    upgradeController = new AppUpgradeController(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final void startUpgrade() {
    // 首先采集APP信息
    collectAppInfo();
    // collectAppInfo has already read the EditTexts on the calling thread, so the queued task
    // reads only upgradeContext.
    ThreadUtils2.execute(new Runnable() {

      @Override
      public final void run() {
        AppUpgradeController controller = upgradeController;
        UpgradeContext context = upgradeContext;
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        builder.appVersion = context.appInfo.appVersion;
        builder.childVersion = context.appInfo.childVersion;
        builder.productId = context.appInfo.productId;
        builder.targetProductId = context.appInfo.targetProduct;
        builder.language = context.appInfo.language;
        builder.bid = context.appInfo.bid;
        builder.pfid = context.appInfo.pfid;
        builder.mUtdid = context.appInfo.mUtdid;
        // APP升级类型
        builder.upgradeType = 1;
        // The custom pairs from the form are merged first; the server URL and the fixed app key
        // entry are set after them.
        UpgradeParam.Builder paramBuilder = builder.putAllCustomKeyValues(context.params);
        paramBuilder.serverUrl = context.upgradeUrl;
        UpgradeParam param = paramBuilder.putCustomKeyValue("mobile_platform_app_key", "YOUR_APP_KEY")
            .build();
        // Results come back through the listeners that AppUpgradeController installed on this
        // manager.
        controller.upgrader.checkUpgrade(param);
      }

    });
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    super.onCheckedChanged(buttonView, isChecked);
    if (R.id.encrypt_switch == buttonView.getId()) {
      upgradeController.upgrader.setEncrypt(isChecked);
    }
  }

}
