package com.uc.platform.base.service.net;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** What to send: url, method, headers, body, timeouts and proxy. */
public class HttpRequestInfo {
    String url;
    String method = "GET";
    final List<HttpHeader> headers = new ArrayList<>();
    byte[] body;
    InputStream bodyStream;
    int connectTimeout;
    int readTimeout;
    HttpProxy proxy;

    public static class Builder {
        final HttpRequestInfo info = new HttpRequestInfo();

        public Builder url(String url) {
            info.url = url;
            return this;
        }

        public Builder method(String method) {
            if (method != null) {
                info.method = method.toUpperCase(java.util.Locale.ROOT);
            }
            return this;
        }

        public Builder addHeader(String name, String value) {
            info.headers.add(new HttpHeader(name, value));
            return this;
        }

        public Builder upload(byte[] body) {
            info.body = body;
            return this;
        }

        public Builder upload(InputStream body) {
            info.bodyStream = body;
            return this;
        }

        public Builder connectTimeout(int millis) {
            info.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            info.readTimeout = millis;
            return this;
        }

        public Builder proxy(HttpProxy proxy) {
            info.proxy = proxy;
            return this;
        }

        /** Certificate errors are never ignored here. */
        public Builder ignoreSSLError(boolean ignore) {
            return this;
        }

        /** HttpURLConnection speaks HTTP/1.1 only. */
        public Builder disableHttp2(boolean disable) {
            return this;
        }

        public Builder disableContentMismatchCheck(boolean disable) {
            return this;
        }

        public HttpRequest.Builder requestBuilder() {
            return (HttpRequest.Builder) this;
        }
    }
}
