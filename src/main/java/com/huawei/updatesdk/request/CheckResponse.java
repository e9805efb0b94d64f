/*
 * Check response type that adds only a toString reporting responseCode and rtnCode.
 */
package com.huawei.updatesdk.request;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

public class CheckResponse extends ResponseBean {
    @Override
    public String toString() {
        return getClass().getName() + " {\n\tresponseCode: " + this.responseCode + "\n\trtnCode_: " + this.rtnCode + "\n}";
    }
}
