// Stand-in for HMS core (com.huawei.hms.api.HuaweiApiClient): the connected API client handle.
package com.huawei.hms.api;

public class HuaweiApiClient {
    public boolean isConnected() {
        return true;
    }
}
