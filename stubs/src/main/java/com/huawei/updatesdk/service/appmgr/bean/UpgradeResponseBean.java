// Stand-in for the Huawei update SDK's UpgradeResponseBean: the store's upgrade reply.
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

import java.util.List;

public class UpgradeResponseBean extends ResponseBean {
    public List<ApkUpgradeInfo> apkUpgradeInfos;
    public List<ApkUpgradeInfo> otherUpgradeInfos;
}
