/*
 * Forwards a connect result code to the stored status callback by posting it to the main thread's
 * Looper, so the callback is invoked on the main thread whichever thread reported the result. With
 * a null callback the result is dropped.
 */
package com.huawei.hmsagent;

import android.os.Handler;
import android.os.Looper;

import com.huawei.a.a.a.a.l;
import com.huawei.hms.api.HuaweiApiClient;

public final class ConnectResultForwarder implements l {
    final com.huawei.a.a.a.a.a.a_2 val$acO;

    public ConnectResultForwarder(com.huawei.a.a.a.a.a.a_2 statusCallback) {
        this.val$acO = statusCallback;
    }

    @Override
    public final void a(final int rst, HuaweiApiClient client) {
        if (this.val$acO != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    ConnectResultForwarder.this.val$acO.bd(rst);
                }
            });
        }
    }
}
