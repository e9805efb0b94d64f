// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the connect handler (result code; 0 = connected).
package com.huawei.a.a.a.a.a;

public interface a_2 {
    void bd(int status);
}
