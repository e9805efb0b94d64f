// Stand-in for the Huawei update SDK's AppContext: another name for the one context holder (SdkContextHolder).
package com.huawei.updatesdk.sdk.service.app;

public final class AppContext {
    public static SdkContextHolder getInstance() {
        return SdkContextHolder.getInstance();
    }
}
