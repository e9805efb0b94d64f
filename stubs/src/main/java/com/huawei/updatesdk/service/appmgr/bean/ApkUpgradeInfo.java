// Stand-in for the Huawei update SDK's ApkUpgradeInfo: one app's entry in the store's upgrade reply.
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.sdk.service.storekit.bean.JsonBean;

public class ApkUpgradeInfo extends JsonBean {
    private String package_;

    public String getPackage_() {
        return package_;
    }
}
