// Stand-in for the Huawei update SDK's ResponseBean: a store reply; responseCode is the transport result
// (0 = reply received and read), rtnCode the store's own result code.
package com.huawei.updatesdk.sdk.service.storekit.bean;

public class ResponseBean extends JsonBean {
    public int responseCode = 0;
    public int rtnCode = 0;
}
