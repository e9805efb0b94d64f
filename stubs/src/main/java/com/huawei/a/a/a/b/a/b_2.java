// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the result handler of the enable-receive-notify-message switch.
package com.huawei.a.a.a.b.a;

public interface b_2 {
    void onResult(int result);
}
