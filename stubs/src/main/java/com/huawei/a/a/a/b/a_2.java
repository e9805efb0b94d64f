// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the enable-receive-normal-message switch; aa() applies it and reports 0.
package com.huawei.a.a.a.b;

public class a_2 {
    public boolean enable;
    public com.huawei.a.a.a.b.a.a_2 adu;
    public volatile Boolean applied;

    public void aa() {
        applied = enable;
        if (adu != null) {
            adu.onResult(0);
        }
    }
}
