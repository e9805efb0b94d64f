package com.uc.platform.base.service.net;

public final class HttpResponse {
    int statusCode;
    final HttpHeaders headers = new HttpHeaders();
    HttpResponseBody body;
    HttpException error = HttpException.OK;

    HttpResponse() {
    }

    public int statusCode() {
        return statusCode;
    }

    /** {@link HttpException#OK} when the request got an answer, else why it failed. */
    public HttpException error() {
        return error;
    }

    public HttpHeaders responseHeaders() {
        return headers;
    }

    public String getHeaderValue(String name) {
        return headers.get(name);
    }

    public HttpResponseBody responseBody() {
        return body;
    }
}
