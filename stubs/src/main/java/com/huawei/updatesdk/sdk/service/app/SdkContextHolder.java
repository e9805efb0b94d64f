// Stand-in for the Huawei update SDK's context holder: holds the host app's Context for the SDK's classes.
package com.huawei.updatesdk.sdk.service.app;

import android.content.Context;

public final class SdkContextHolder {
    private static final SdkContextHolder INSTANCE = new SdkContextHolder();
    public Context context;

    public static SdkContextHolder getInstance() {
        return INSTANCE;
    }
}
