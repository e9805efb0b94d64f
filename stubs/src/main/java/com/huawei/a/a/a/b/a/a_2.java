// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the result handler of the enable-receive-normal-message switch.
package com.huawei.a.a.a.b.a;

public interface a_2 {
    void onResult(int result);
}
