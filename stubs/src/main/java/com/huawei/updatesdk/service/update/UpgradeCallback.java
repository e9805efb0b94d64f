// Stand-in for the Huawei update SDK's UpgradeCallback: the result of an app-market upgrade check.
package com.huawei.updatesdk.service.update;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public interface UpgradeCallback {
    void onRequestError(int responseCode);

    void onNoUpgrade(int responseCode);

    void onUpgradeInfo(ApkUpgradeInfo info);
}
