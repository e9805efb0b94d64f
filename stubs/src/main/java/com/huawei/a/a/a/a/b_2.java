// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the API client manager. connect answers at once: 0 (connected) once HMSAgent.init has set
// the context, else -1; the connect calls are counted for a run to show.
package com.huawei.a.a.a.a;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.concurrent.atomic.AtomicInteger;

public class b_2 {
    public static final b_2 acX = new b_2();

    public Context context;
    public String adb;
    public final AtomicInteger connectCount = new AtomicInteger();

    public void a(l callback) {
        connectCount.incrementAndGet();
        if (callback != null) {
            callback.a(context != null ? 0 : -1, new HuaweiApiClient());
        }
    }
}
