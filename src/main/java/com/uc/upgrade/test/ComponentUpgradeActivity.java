/*
 * Runs a component upgrade check. Besides the shared form, it lets the user add or remove
 * ComponentParam entries built from a name field and a version field, kept in
 * upgradeContext.components. startUpgrade copies the app info, those components and the custom
 * pairs into an UpgradeParam with upgradeType 3. It hands that to the controller's UpgradeManager
 * from a ThreadUtils2 task. The encrypt switch is forwarded to the same manager.
 */
package com.uc.upgrade.test;

import com.uapp.bbq.R;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.upgrade.core.ComponentParam;
import com.uc.upgrade.core.UpgradeParam;
import com.uc.upgrade.test.controller.ComponentUpgradeController;
import com.uc.util.base.handler.ThreadUtils2;

import java.util.List;

/**
 * 描述：组件机型测试界面
 */
public class ComponentUpgradeActivity extends BaseUpgradeActivity {

  private static final String TAG = "upgrade."
      + ComponentUpgradeActivity.class.getSimpleName();

  private EditText cmpNameEdit;
  private EditText cmpVersionEdit;

  ComponentUpgradeController componentController;

  public ComponentUpgradeActivity() {
    componentController = new ComponentUpgradeController(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    findViewById(R.id.addCmp_textView).setOnClickListener(this);
    // The base onCreate already attached this view's listener; both registrations point at this
    // activity.
    findViewById(R.id.delCmp_textView).setOnClickListener(this);
    cmpNameEdit = (EditText) findViewById(R.id.cmpName_editText);
    cmpVersionEdit = (EditText) findViewById(R.id.cmpVer_editText);
  }

  @Override
  public void onClick(View v) {
    // super runs first so the shared ids are handled; the two component ids have no branch there.
    super.onClick(v);

    if (R.id.addCmp_textView == v.getId()) {
      ComponentParam.Builder builder = new ComponentParam.Builder();
      builder.mName = cmpNameEdit.getText().toString();
      builder.mVersion = cmpVersionEdit.getText().toString();
      ComponentParam cp = builder.build();
      // Duplicates are kept: adding the same name and version twice stores two entries.
      upgradeContext.components.add(cp);
      showToast("add component:\n" + cp.toString(), Toast.LENGTH_SHORT);
    } else if (R.id.delCmp_textView == v.getId()) {
      ComponentParam.Builder builder = new ComponentParam.Builder();
      builder.mName = cmpNameEdit.getText().toString();
      builder.mVersion = cmpVersionEdit.getText().toString();
      ComponentParam cp = builder.build();
      // List.remove drops the first element that ComponentParam.equals matches and leaves the list
      // as it is when none matches; the toast is shown either way.
      upgradeContext.components.remove(cp);
      showToast("del component:\n" + cp.toString(), Toast.LENGTH_SHORT);
    }
  }

  @Override
  protected final void startUpgrade() {
    // 首先采集APP信息
    collectAppInfo();
    ThreadUtils2.execute(new Runnable() {

      @Override
      public final void run() {
        ComponentUpgradeController controller = componentController;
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
        List<ComponentParam> components = context.components;
        // When the list is empty, componentsRequest is left as the builder created it.
        if (components != null && !components.isEmpty()) {
          builder.componentsRequest.addAll(components);
        }
        // 组件升级类型
        builder.upgradeType = 3;
        UpgradeParam.Builder paramBuilder = builder.putAllCustomKeyValues(context.params);
        paramBuilder.serverUrl = context.upgradeUrl;
        UpgradeParam param = paramBuilder.putCustomKeyValue("mobile_platform_app_key", "YOUR_APP_KEY")
            .build();
        // Results come back through the listeners that ComponentUpgradeController installed.
        controller.upgrader.checkUpgrade(param);
      }

    });
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    super.onCheckedChanged(buttonView, isChecked);
    if (R.id.encrypt_switch == buttonView.getId()) {
      componentController.upgrader.setEncrypt(isChecked);
    }
  }

}
