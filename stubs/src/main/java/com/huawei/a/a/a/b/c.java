// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the get-token request; aa() asks HMS for a token and reports 0 to the handler. The
// requests are counted for a run to show.
package com.huawei.a.a.a.b;

import java.util.concurrent.atomic.AtomicInteger;

public class c {
    public static final AtomicInteger requests = new AtomicInteger();

    public com.huawei.callback.listener.c adz;
    public int retryTimes;

    public void aa() {
        requests.incrementAndGet();
        if (adz != null) {
            adz.onResult(0);
        }
    }
}
