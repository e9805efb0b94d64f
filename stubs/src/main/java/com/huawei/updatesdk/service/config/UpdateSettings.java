// Stand-in for the Huawei update SDK's UpdateSettings: its preferences (backup store URL) and the server tag.
package com.huawei.updatesdk.service.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.sdk.service.app.SdkContextHolder;

public final class UpdateSettings {
    private static UpdateSettings instance;
    public final SharedPreferences preferences;
    public String serverTag;

    private UpdateSettings(Context context) {
        preferences = context.getSharedPreferences("updatesdk_settings", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateSettings getInstance() {
        if (instance == null) {
            instance = new UpdateSettings(SdkContextHolder.getInstance().context);
        }
        return instance;
    }

    public String getBackupUrl() {
        return preferences.getString("appstore.client.storeBackupUrl.param", null);
    }
}
