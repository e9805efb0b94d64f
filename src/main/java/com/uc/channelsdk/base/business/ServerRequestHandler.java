/*
 * Runs AbsServerRequest objects off the caller's thread and hands each outcome back through
 * ThreadManager. submit calls prepareRequestData synchronously, then queues a task that builds the
 * body, sends it with RemoteInterface and parses a 200 response. It then posts onResult with
 * either the parsed object and SUCCESS, or null and an error code. TYPE_SINGLE_TASK runs requests
 * one at a time in submission order; TYPE_UNLIMITED lets them run concurrently.
 */
package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.net.RemoteInterface;
import com.uc.channelsdk.base.net.ServerResponse;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerRequestHandler {

    private ExecutorService executorService;

    /**
     * These codes share onResult's status argument with raw HTTP status codes: a non-200 reply
     * such as 404 is passed on as 404, not as NET_WORK_ERROR.
     */
    public static final int NET_WORK_ERROR = 1;
    public static final int PARSE_ERROR = 2;
    public static final int COLLECT_DEVICE_INFO_ERROR = 3;
    public static final int SUCCESS = 0;

    public static final int TYPE_UNLIMITED = 0;
    public static final int TYPE_SINGLE_TASK = 1;

    /** 按类型创建线程池 */
    public ServerRequestHandler(int type) {
        if (type == TYPE_UNLIMITED) {
            executorService = Executors.newCachedThreadPool();
        } else if (type == TYPE_SINGLE_TASK) {
            executorService = Executors.newSingleThreadExecutor();
        }
    }

    public void submit(final AbsServerRequest serverRequest) {
        if (serverRequest == null) { // 前置条件判断
            return;
        }
        serverRequest.prepareRequestData();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Logger.d("ChannelSDK", "server request url " + serverRequest.getRealUrl());
                // 构造请求对象
                String json;
                try {
                    // Only RuntimeExceptions are caught; both a throw and an empty body end as
                    // COLLECT_DEVICE_INFO_ERROR with no network call.
                    json = serverRequest.buildRequestBody();
                } catch (RuntimeException e) {
                    Logger.e("ChannelSDK", "server request build body error : " + e);
                    postResult(serverRequest, null, COLLECT_DEVICE_INFO_ERROR);
                    return;
                }

                if (StringUtils.isEmpty(json)) {
                    postResult(serverRequest, null, COLLECT_DEVICE_INFO_ERROR);
                    Logger.e("ChannelSDK", "server request json string is empty");
                    return;
                }
                Logger.d("ChannelSDK", "server request body \n" + json);
                // 与 server 交互
                ServerResponse res = RemoteInterface.sendRequest(serverRequest.buildServerRequest(json));
                // Each branch from here on ends in exactly one postResult, so onResult runs once
                // for a request that reaches this point.
                if (res == null) {
                    postResult(serverRequest, null, NET_WORK_ERROR);
                    return;
                }
                if (res.getStatusCode() == 200) { // 与 server 交互成功
                    String contents = res.getContents();
                    Logger.d("ChannelSDK", "server response content \n" + contents);
                    Object result;
                    try {
                        result = serverRequest.parseResponseString(contents);
                    } catch (RuntimeException e) {
                        Logger.e("ChannelSDK", "parse response data error : " + e);
                        result = null;
                    }
                    // A 200 reply whose body parses to null, or whose parser throws, is reported
                    // as PARSE_ERROR.
                    if (result != null) {
                        Logger.d("ChannelSDK", "parse response data success");
                        postResult(serverRequest, result, SUCCESS);
                    } else {
                        Logger.e("ChannelSDK", "http request error : PARSE_ERROR ");
                        postResult(serverRequest, null, PARSE_ERROR);
                    }
                } else {
                    Logger.e("ChannelSDK", "http request error : NET_WORK_ERROR ");
                    postResult(serverRequest, null, res.getStatusCode());
                }
            }
        });
    }

    /*
    * 将结果投递给请求的 onResult
    * */
    @SuppressWarnings("unchecked")
    final void postResult(final AbsServerRequest request, final Object o, final int status) {
        // The callback is posted rather than run on the executor thread, so onResult runs wherever
        // ThreadManager dispatches for 2.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                request.onResult(o, status);
            }
        });
    }
}
