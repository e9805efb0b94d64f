/*
 * Bundles the objects one task needs: request, HTTP client, callback, application context, an
 * optional marker and its own cancellation handle.
 */
package com.alibaba.sdk.android.oss.task;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.Marker;
import com.alibaba.sdk.android.oss.callback.RequestCallback;
import com.alibaba.sdk.android.oss.http.HttpClient;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * 任务执行的上下文对象。
 * 用于任务执行时多个对象的传递，包括HttpClient、Request、CancelHandle等对象。
 */
public final class TaskContext<Request extends OSSRequest, Result extends OSSResult> {

    /**
     * 请求数据。
     */
    Request request;

    /**
     * HTTP Client
     */
    HttpClient httpClient;

    /**
     * 请求回调。
     */
    RequestCallback callback;

    /**
     * 应用上下文。
     */
    Context applicationContext;

    /**
     * Raw Marker type; stays null unless assigned after construction.
     */
    public Marker marker;

    /**
     * 任务取消句柄。
     */
    public CancelHandle cancelHandle = new CancelHandle();

    /**
     * Only the client, request and context are set here; callback and marker start null, and each
     * context gets a fresh CancelHandle whose client field this constructor does not set.
     */
    public TaskContext(HttpClient httpClient, Request request, Context applicationContext) {
        this.httpClient = httpClient;
        this.request = request;
        this.applicationContext = applicationContext;
    }

}
