// Stand-in for the Huawei update SDK's UpdateCallback: store events handed on by UpdateNotifier.
package com.huawei.updatesdk.service.update;

import android.content.Intent;

public interface UpdateCallback {
    void onMarketStoreError(int code);

    void onMarketInstallInfo(Intent intent);

    void onUpdateInfo(Intent intent);
}
