package com.uc.platform.base.service.net;

public final class HttpProxy {
    final String host;
    final int port;

    public HttpProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
