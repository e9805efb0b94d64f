/*
 * Wraps a platform HttpResponse as a ResponseSpec. Headers are copied into a HeadersImpl once at
 * construction, while code and body calls read from the wrapped response each time.
 */
package com.alibaba.sdk.android.oss.http.impl;

import com.alibaba.sdk.android.oss.http.Headers;
import com.alibaba.sdk.android.oss.http.ResponseSpec;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.platform.base.service.net.HttpResponseBody;

import java.io.InputStream;

public final class ResponseSpecImpl implements ResponseSpec {

    private HttpResponse response;
    private Headers headers;

    ResponseSpecImpl(HttpResponse response) {
        this.response = response;
        // The response must expose a non-null header collection here, or construction fails.
        this.headers = new HeadersImpl(response.responseHeaders().allHeaders());
    }

    @Override
    public final Headers headers() {
        return headers;
    }

    @Override
    public final String header(String name) {
        for (Headers.Header header : headers.entries()) {
            // Matching is case-sensitive and the first match wins; a null name throws because
            // equals is called on it.
            if (name.equals(header.name())) {
                return header.value();
            }
        }
        return null;
    }

    @Override
    public final int code() {
        return response.statusCode();
    }

    @Override
    public final InputStream bodyStream() {
        // With no body, this returns null, bodyString returns an empty string and bodyLength
        // returns zero.
        HttpResponseBody body = response.responseBody();
        if (body != null) {
            return body.syncBodyStream();
        }
        return null;
    }

    @Override
    public final String bodyString() {
        HttpResponseBody body = response.responseBody();
        if (body != null) {
            return body.syncBodyStreamString();
        }
        return "";
    }

    @Override
    public final long bodyLength() {
        HttpResponseBody body = response.responseBody();
        if (body != null) {
            // The length comes from the body object, not from any header.
            return body.length();
        }
        return 0;
    }
}
