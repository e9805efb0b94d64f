package com.uc.platform.base.service.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A response body, read whole. */
public final class HttpResponseBody {
    private final byte[] data;

    HttpResponseBody(byte[] data) {
        this.data = data;
    }

    public InputStream syncBodyStream() {
        return new ByteArrayInputStream(data);
    }

    public byte[] syncBodyStreamData() {
        return data;
    }

    public byte[] data() {
        return data;
    }

    public String syncBodyStreamString() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public long length() {
        return data.length;
    }
}
