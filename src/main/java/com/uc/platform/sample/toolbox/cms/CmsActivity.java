/*
 * Exercises a CMS configuration service. At creation it shows which environment is active and
 * reads a param config, a data config, a multi-data config and a resource config once. It reports
 * display stats for those that exist and registers change listeners for the first three keys,
 * which onDestroy removes. Handlers open the mock and detail screens, force a full update check,
 * and flip between the test and production environments. Results from update callbacks and
 * environment changes reach the UI as Runnables posted to the main thread.
 */
package com.uc.platform.sample.toolbox.cms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.uapp.bbq.R;
import com.uc.platform.sample.base.cms.BaseEnvHolder;
import com.uc.platform.sample.toolbox.cms.model.CmsMultiItem;
import com.uc.platform.sample.toolbox.cms.model.CmsResourceItem;
import com.uc.platform.sample.toolbox.cms.model.CmsTestData;
import com.uc.platform.sample.toolbox.cms.tools.CMSDataDetailActivity;
import com.uc.platform.sample.toolbox.cms.tools.CMSMockActivity;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.uc.sdk.cms.utils.Logger;
import com.uc.util.base.handler.ThreadUtils2;

public class CmsActivity extends AppCompatActivity {
    private TextView envText;
    /**
     * infoText and imageView are package-private so that InfoTextUpdater and CmsMultiDataListener
     * can write to them.
     */
    TextView infoText;
    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);

        envText = findViewById(R.id.tv_evn);
        infoText = findViewById(R.id.tv_info);
        imageView = findViewById(R.id.iv_image);

        // The flag is read once. After changeEnv, this label keeps the old text until the screen
        // is created again.
        envText.setText(BaseEnvHolder.EnvSettings.INSTANCE.isTestEnv() ? "测试环境" : "正式环境");

        // Runs after the views are looked up, because the multi-data listener registered there
        // loads an image into imageView.
        testCMS();
    }

    @Override
    protected void onDestroy() {
        // The listeners that testCMS registered for this screen go with it.
        CMSService.getInstance().removeConfigListener("cms_test_paramConfig");
        CMSService.getInstance().removeConfigListener("cms_test_dataconfig");
        CMSService.getInstance().removeConfigListener("cms_test_MultiDataConfig");
        super.onDestroy();
    }

    private void testCMS() {
        Logger.d("CMSActivity", "testCMS");

        // test param config
        String testParam = CMSService.getInstance().getParamConfig("cms_test_paramConfig", "xx");
        Logger.d("CMSActivity", "paramConfig=" + testParam);

        CMSData<CmsTestData> testCMSData = CMSService.getInstance().getDataConfig("cms_test_dataconfig", CmsTestData.class);
        Logger.d("CMSActivity", "testCMSData=" + JSON.toJSONString(testCMSData));
        // Display stats are reported only when the config exists. The logging line above runs for
        // a null result too.
        if (testCMSData != null) {
            // CMS展示上报示例
            CMSStatHelper.statDisplay("cms_test_dataconfig", testCMSData, null);
        }

        // 示例：解析multiData
        CMSMultiData<CmsMultiItem> multiData = CMSService.getInstance().getMultiDataConfig("cms_test_MultiDataConfig", CmsMultiItem.class);
        Logger.d("CMSActivity", "testCMSMultiData=" + JSON.toJSONString(multiData));
        if (multiData != null) {
            CMSStatHelper.statDisplay("cms_test_MultiDataConfig", multiData, null);
        }

        // The resource config is only logged. It gets no stats and no listener, so onDestroy has
        // nothing to remove for it.
        CMSData<CmsResourceItem> resource = CMSService.getInstance().getDataConfig("test_resource", CmsResourceItem.class);
        Logger.d("CMSActivity", "test_resource=" + JSON.toJSONString(resource));

        CMSService.getInstance().addParamConfigListener("cms_test_paramConfig", new ParamConfigListener() {
            @Override
            public void onParamConfigChanged(String resCode, String paramValue) {
                Logger.d("CMSActivity", "onParamConfigChanged resCode=" + resCode + ",  paramValue=" + paramValue);
            }
        });

        CMSService.getInstance().addDataConfigListener("cms_test_dataconfig", new DataConfigListener<CmsTestData>() {

            @Override
            public void onDataChanged(String resCode, CMSData<CmsTestData> dataConfig, boolean fromCache) {
                Logger.d("CMSActivity", "onDataChanged resCode=" + resCode + ",  dataConfig=" + JSON.toJSONString(dataConfig));
            }
        });

        // The multi-data listener loads the first item's icon from the image pack directory into
        // imageView, on the UI thread.
        CMSService.getInstance().addMultiDataConfigListener("cms_test_MultiDataConfig", new CmsMultiDataListener(this));
    }

    /**
     * Has the public void (View) form that XML onClick attributes require. The View argument
     * itself is not used.
     */
    public void startMockCMS(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CMSMockActivity.class);
        startActivity(intent);
    }

    public void openCMSDataList(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CMSDataDetailActivity.class);
        startActivity(intent);
    }

    public void forceCheckUpdate(View view) {
        // The callbacks may arrive off the main thread, so the text goes through infoText.post,
        // which runs InfoTextUpdater on the UI thread.
        CMSService.getInstance().forceCheckUpdateAll(new CMSUpdateCallback() {
            @Override
            public void onComplete() {
                infoText.post(new InfoTextUpdater(CmsActivity.this, "更新成功"));
            }

            @Override
            public void onFail(String failCode, String failMsg) {
                // For example, failCode 500 and failMsg timeout produce the suffix code=500,
                // msg=timeout.
                infoText.post(new InfoTextUpdater(CmsActivity.this, "更新失败: code=" + failCode + ", msg=" + failMsg));
            }
        });
    }

    public void changeEnv(View view) {
        // The button is not re-enabled here, so each instance of this screen switches the
        // environment at most once.
        view.setEnabled(false);
        String msg;
        if (BaseEnvHolder.EnvSettings.INSTANCE.isTestEnv()) {
            BaseEnvHolder.EnvSettings.INSTANCE.setTestEnv(false);
            msg = "正切换到正式环境，CMS数据清除后请重启应用";
        } else {
            BaseEnvHolder.EnvSettings.INSTANCE.setTestEnv(true);
            msg = "正切换到测试环境，CMS数据清除后请重启应用";
        }
        // The toast is queued to the UI thread with a delay of 0 instead of being shown directly.
        ThreadUtils2.post(ThreadUtils2.TYPE_UI, new EnvChangeToast(this, msg), null, 0);
    }
}
