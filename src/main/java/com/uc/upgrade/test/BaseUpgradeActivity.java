/*
 * Shared base for the two upgrade test screens. onCreate inflates one layout, routes every button
 * and switch to this activity, and creates the UpgradeContext that holds the URL, custom pairs,
 * components and app info. Clicks either edit that context or call the subclass's startUpgrade,
 * which first fills it through collectAppInfo. The UpgradeView methods move results from the
 * upgrade listeners back onto the main thread.
 */
package com.uc.upgrade.test;

import com.uapp.bbq.R;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.uc.util.base.file.FileDeleter;
import com.uc.upgrade.test.controller.UpgradeView;

import java.io.File;

/**
 * 升级测试基类
 */
public abstract class BaseUpgradeActivity extends AppCompatActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpgradeView {

  private static final String TAG = "upgrade." + BaseUpgradeActivity.class.getSimpleName();

  /**
   * A new context is created in each onCreate, so pairs, components and the URL choice made
   * earlier are lost when the activity is recreated.
   */
  protected UpgradeContext upgradeContext;

  /**
   * 测试开关
   */
  protected Switch testSwitch;

  protected Switch encryptSwitch;

  protected TextView resultView;

  protected Button upgradeButton;

  /**
   * 自定义键值对
   */
  protected TextView addKvView;

  protected TextView delComponentView;

  protected EditText customKeyEdit;

  protected EditText customValueEdit;

  /**
   * App升级参数
   */
  protected EditText productIdEdit;

  protected EditText targetProductEdit;

  protected EditText utdidEdit;

  protected EditText bidEdit;

  protected EditText pfidEdit;

  protected EditText languageEdit;

  protected EditText appVersionEdit;

  protected EditText childVersionEdit;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_component_upgrade);

    // The context must exist before the listeners below are attached, because onClick and
    // onCheckedChanged write into it.
    upgradeContext = new UpgradeContext();

    testSwitch = (Switch) findViewById(R.id.test_switch);
    testSwitch.setOnCheckedChangeListener(this);

    encryptSwitch = (Switch) findViewById(R.id.encrypt_switch);
    encryptSwitch.setOnCheckedChangeListener(this);

    resultView = (TextView) findViewById(R.id.result_textView);
    resultView.setMovementMethod(ScrollingMovementMethod.getInstance());
    resultView.setScrollbarFadingEnabled(false);

    upgradeButton = (Button) findViewById(R.id.upgrade_button);
    upgradeButton.setOnClickListener(this);

    addKvView = ((TextView) findViewById(R.id.addKV_textView));
    addKvView.setOnClickListener(this);

    delComponentView = ((TextView) findViewById(R.id.delCmp_textView));
    delComponentView.setOnClickListener(this);
    findViewById(R.id.delKV_textView).setOnClickListener(this);
    findViewById(R.id.clear_button).setOnClickListener(this);

    productIdEdit = (EditText) findViewById(R.id.productId_editText);
    targetProductEdit = (EditText) findViewById(R.id.targetPrd_editText);
    utdidEdit = (EditText) findViewById(R.id.utdid_editText);
    bidEdit = (EditText) findViewById(R.id.bid_editText);
    pfidEdit = (EditText) findViewById(R.id.pfid_editText);
    languageEdit = (EditText) findViewById(R.id.language_editText);
    appVersionEdit = (EditText) findViewById(R.id.appVer_editText);
    childVersionEdit = (EditText) findViewById(R.id.childVer_editText);
    customKeyEdit = (EditText) findViewById(R.id.customKey_editText);
    customValueEdit = (EditText) findViewById(R.id.customValue_editText);

    // 默认隐藏结果视图
    resultView.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the view id. Subclasses call super first and then handle their own ids; an id
    // not listed here does nothing. The clear branch deletes the upgrade_path folder under the
    // app's files directory.
    if (R.id.addKV_textView == v.getId()) {
      // HashMap put replaces any value already stored under the same key, and an empty key field
      // stores an empty-string key.
      upgradeContext.params.put(customKeyEdit.getText().toString(),
          customValueEdit.getText().toString());
      showToast("add " + customKeyEdit.getText().toString() + "="
          + customValueEdit.getText().toString(), Toast.LENGTH_SHORT);
    } else if (R.id.delKV_textView == v.getId()) {
      // remove returns null for an absent key, so removing a missing key foo shows delete
      // foo=null.
      String res = upgradeContext.params.remove(customKeyEdit.getText().toString());
      showToast("delete " + customKeyEdit.getText().toString() + "=" + res, Toast.LENGTH_SHORT);
    } else if (R.id.upgrade_button == v.getId()) {
      startUpgrade();
    } else if (R.id.clear_button == v.getId()) {
      // 清理升级目录
      FileDeleter.delete(getFilesDir() + File.separator + "upgrade_path");
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Only the test switch is handled here; subclasses handle the encrypt switch after calling
    // super.
    if (R.id.test_switch == buttonView.getId()) {
      // 测试环境
      if (isChecked) {
        upgradeContext.upgradeUrl = "http://staging.example/upgrade/index.xhtml?from=pb_query&debug=true";
      } else {
        // Unchecking restores the same endpoint that the UpgradeContext constructor sets.
        upgradeContext.upgradeUrl = "https://updates.example/upgrade/index.xhtml?from=pb_query&debug=true";
      }
    }
  }

  /**
   * Called from onClick when the upgrade button is pressed. Both subclasses call collectAppInfo
   * before any queued task reads upgradeContext.appInfo.
   */
  protected abstract void startUpgrade();

  /**
   * Builds a new AppInfo from the eight form fields, replacing every default, and stores it in
   * upgradeContext. It reads views, so it must run on the main thread.
   */
  protected final void collectAppInfo() {
    AppInfo appInfo = new AppInfo();
    appInfo.productId = productIdEdit.getText().toString();
    appInfo.targetProduct = targetProductEdit.getText().toString();
    appInfo.pfid = pfidEdit.getText().toString();
    appInfo.mUtdid = utdidEdit.getText().toString();
    appInfo.bid = bidEdit.getText().toString();
    appInfo.language = languageEdit.getText().toString();
    appInfo.appVersion = appVersionEdit.getText().toString();
    appInfo.childVersion = childVersionEdit.getText().toString();
    upgradeContext.appInfo = appInfo;
    new StringBuilder("appinfo:").append(appInfo.toString());
  }

  @Override
  public final void notifyDone() {
    runOnUiThread(new Runnable() {

      @Override
      public final void run() {
      }

    });
  }

  @Override
  public final void showMessage(final String msg) {
    // Listener callbacks can arrive on any thread, so the toast is posted with runOnUiThread.
    runOnUiThread(new Runnable() {

      @Override
      public final void run() {
        // 在主线程中显示吐司
        showToast(msg, Toast.LENGTH_LONG);
      }

    });
  }

  protected final void showToast(String msg, int duration) {
    Toast.makeText(BaseUpgradeActivity.this, msg, duration).show();
  }
}
