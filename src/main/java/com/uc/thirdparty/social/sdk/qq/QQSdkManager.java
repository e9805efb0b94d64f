/*
 * Creates one shared Tencent instance from the QQ config held by ThirdpartySocialSdk and starts QQ
 * tasks. A task starts by storing its callback under the task name and then launching
 * QQEntryActivity with that name as an extra. The callback must be stored first, because the
 * activity looks it up in onCreate.
 */
package com.uc.thirdparty.social.sdk.qq;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

public final class QQSdkManager {
    private static Tencent tencentInstance = null;

    /**
     * Builds the instance on the first call and returns the cached one after that; with no QQ
     * config it throws RuntimeException.
     */
    private static Tencent getTencent() {
        String.format("getTencentInstance, sTencent is NULL: %s", String.valueOf(tencentInstance == null));
        if (tencentInstance == null) {
            ThirdpartySdkConfig config = ThirdpartySocialSdk.getConfig(ThirdpartyPlatform.QQ);
            if (config == null)
                throw new RuntimeException("AccountThirdConfig QQ is NULL");
            tencentInstance = Tencent.createInstance(config.mAppId, ThirdpartySocialSdk.getApplication());
        }
        return tencentInstance;
    }

    public static boolean isQQAvailable() {
        // Creating the instance first makes a missing QQ config fail here, before the install
        // check.
        getTencent();
        return Tencent.isQQInstalled(ThirdpartySocialSdk.getApplication());
    }

    public static void startTask(String taskName, QqCallback callback) {
        ThirdpartySocialSdk.registerCallback(taskName, callback);
        Intent startTaskIntent = new Intent(ThirdpartySocialSdk.getApplication(), QQEntryActivity.class);
        startTaskIntent.putExtra("taskName", taskName);
        // The launch uses the application context, not an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        startTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ThirdpartySocialSdk.getApplication().startActivity(startTaskIntent);
    }
}
