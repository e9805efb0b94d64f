/*
 * Shared cancellation state for a task: volatile flags plus the HttpClient, so cancel may be
 * called from another thread.
 */
package com.alibaba.sdk.android.oss.task;

import com.alibaba.sdk.android.oss.http.HttpClient;

/**
 * 用户取消请求句柄。
 * 用于保存请求的任务句柄，支持取消请求。
 */
public final class CancelHandle {

    /**
     * 请求执行完成。
     */
    public volatile boolean done;

    /**
     * 请求执行被取消。
     */
    public volatile boolean isCancelled;

    /**
     * HTTP Client
     */
    volatile HttpClient httpClient;

    /**
     * 取消当前请求。
     */
    public final void cancel() {
        if (httpClient != null) {
            httpClient.cancel();
        }
        // The flag is set even when no client has been attached yet.
        isCancelled = true;
    }
}
