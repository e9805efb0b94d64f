/*
 * Mutable request description filled by setters and read back by HttpClientImpl.execute, which
 * turns it into a platform request. No setter clears another body source, so which body is sent
 * depends on the precedence in execute, not on call order.
 */
package com.alibaba.sdk.android.oss.http.impl;

import com.alibaba.sdk.android.oss.http.Headers;
import com.alibaba.sdk.android.oss.http.RequestSpec;

import java.io.InputStream;

public final class RequestSpecImpl implements RequestSpec {

    private String url;
    /**
     * Starts empty and is shared with callers through headers(), so entries they see reflect later
     * addHeader calls.
     */
    private HeadersImpl headers = new HeadersImpl();
    private String method;
    private byte[] bodyBytes;
    private InputStream bodyStream;
    private long bodyLength;
    private String filePath;

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final String url() {
        return this.url;
    }

    @Override
    public final void addHeader(String name, String value) {
        // Appends directly to the list, so adding the same name twice sends both headers in the
        // order added.
        this.headers.entries.add(new HeadersImpl.HeaderImpl(name, value));
    }

    @Override
    public final Headers headers() {
        return this.headers;
    }

    @Override
    public final void setMethod(String method) {
        this.method = method;
    }

    @Override
    public final String method() {
        return method;
    }

    @Override
    public final void setBodyBytes(byte[] body) {
        this.bodyBytes = body;
    }

    @Override
    public final byte[] bodyBytes() {
        return bodyBytes;
    }

    @Override
    public final void setBody(InputStream bodyStream, long bodyLength) {
        // Stream and length are stored as a pair; execute sends the stream only when this length
        // is above zero and neither bytes nor a file path are set.
        this.bodyStream = bodyStream;
        this.bodyLength = bodyLength;
    }

    @Override
    public final InputStream bodyStream() {
        return this.bodyStream;
    }

    @Override
    public final long bodyLength() {
        return bodyLength;
    }

    @Override
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final String filePath() {
        return this.filePath;
    }

}
