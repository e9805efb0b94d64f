// Stand-in for the Huawei update SDK's UpgradeRequestBean: asks the store for upgrades of one package.
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.request.CheckRequest;
import com.huawei.updatesdk.sdk.service.storekit.ResponseBeanFactory;

public class UpgradeRequestBean extends CheckRequest {
    public static final String METHOD = "client.updateCheck";
    private String package_;

    static {
        ResponseBeanFactory.register(METHOD, UpgradeResponseBean.class);
    }

    public static UpgradeRequestBean newInstance(String packageName) {
        UpgradeRequestBean bean = new UpgradeRequestBean();
        bean.appName = METHOD;
        bean.package_ = packageName;
        return bean;
    }
}
