// Stand-in for the Huawei update SDK's ResponseCallback: receives the reply to a store request.
package com.huawei.updatesdk.sdk.service.storekit.bean;

public interface ResponseCallback {
    void onResponse(ResponseBean responseBean);
}
