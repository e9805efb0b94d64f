// Stand-in for the Huawei update SDK's DownloadTask: keeps the pending connect of a download.
package com.huawei.updatesdk.sdk.service.download.bean;

import java.util.concurrent.Future;

public class DownloadTask {
    private volatile Future<?> connectFuture;

    public void setConnectFuture(Future<?> future) {
        this.connectFuture = future;
    }
}
