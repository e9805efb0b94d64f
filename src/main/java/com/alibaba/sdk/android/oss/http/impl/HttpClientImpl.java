/*
 * Sends a RequestSpec through the platform HttpRequest builder and wraps the reply in a
 * ResponseSpecImpl. Timeouts set beforehand are copied into each request. The last built request
 * is kept so cancel or close from another call can stop it.
 */
package com.alibaba.sdk.android.oss.http.impl;

import com.alibaba.sdk.android.oss.http.Headers;
import com.alibaba.sdk.android.oss.http.HttpClient;
import com.alibaba.sdk.android.oss.http.RequestSpec;
import com.alibaba.sdk.android.oss.http.ResponseSpec;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;

import java.io.FileInputStream;

public final class HttpClientImpl implements HttpClient {

    /**
     * Overwritten on each execute, so cancel reaches only the most recent request; it stays null
     * until the first execute.
     */
    HttpRequest request;
    private int readTimeout;
    private int connectTimeout;

    @Override
    public final void setConnectTimeout(int timeoutMillis) {
        this.connectTimeout = timeoutMillis;
    }

    @Override
    public final void setReadTimeout(int timeoutMillis) {
        this.readTimeout = timeoutMillis;
    }

    @Override
    public final ResponseSpec execute(RequestSpec requestSpec) throws Exception {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url(requestSpec.url())
                .method(requestSpec.method())
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout);
        // 添加报文头部
        for (Headers.Header header : requestSpec.headers().entries()) {
            builder.addHeader(header.name(), header.value());
        }
        // 添加报文主体
        if (requestSpec.bodyBytes() != null) {
            // Body sources are checked in order: bytes, then file path, then stream. For example,
            // a spec with both bytes and a file path uploads only the bytes.
            builder.upload(requestSpec.bodyBytes());
        } else if (requestSpec.filePath() != null) {
            builder.upload(new FileInputStream(requestSpec.filePath()));
        } else if (requestSpec.bodyStream() != null && requestSpec.bodyLength() > 0) {
            // A stream is used only when its declared length is positive; a zero or negative
            // length sends no body, and the length itself is not passed on.
            builder.upload(requestSpec.bodyStream());
        }
        request = builder.build();
        HttpResponse abstractResponse;
        abstractResponse = request.execute();
        // A null platform response is passed back as null, so callers must check before reading
        // it.
        if (abstractResponse != null) {
            return new ResponseSpecImpl(abstractResponse);
        }
        return null;
    }

    @Override
    public final void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public final void close() {
        // Closing does the same as cancelling the last request.
        if (request != null) {
            request.cancel();
        }
    }
}
