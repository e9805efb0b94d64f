// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the enable-receive-notify-message switch; aa() applies it and reports 0.
package com.huawei.a.a.a.b;

public class b_2 {
    public boolean enable;
    public com.huawei.a.a.a.b.a.b_2 adx;
    public volatile Boolean applied;

    public void aa() {
        applied = enable;
        if (adx != null) {
            adx.onResult(0);
        }
    }
}
