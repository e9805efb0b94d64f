// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the client-connect callback (result code, client).
package com.huawei.a.a.a.a;

import com.huawei.hms.api.HuaweiApiClient;

public interface l {
    void a(int result, HuaweiApiClient client);
}
