// Stand-in for the UC downloader's HTTP constants (not served): the request methods a connection sends.
package com.uc.browser.download.downloader.impl.connection;

public final class HttpDefine {
    public enum RequestMethod {
        GET,
        POST
    }

    private HttpDefine() {
    }
}
