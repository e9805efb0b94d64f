/*
 * Fills one HttpRequest step by step. build() returns that same object, so setter calls made after
 * build() still change it.
 */
package com.efs.sdk.base.util.net;

import com.efs.sdk.base.common.http.DefaultResponseHandler;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {
    private final HttpRequest request;

    public RequestBuilder(String url) {
        request = new HttpRequest(url);
    }

    public RequestBuilder headers(Map<String, String> headers) {
        // The map is copied, so later changes to the caller's map do not reach the request.
        request.headers = new HashMap<>(headers);
        return this;
    }

    public RequestBuilder body(byte[] body) {
        request.body = body;
        request.options.method = "post";
        return this;
    }

    public RequestBuilder setHandler(DefaultResponseHandler handler) {
        request.handler = handler;
        return this;
    }

    public HttpRequest build() {
        return request;
    }
}
