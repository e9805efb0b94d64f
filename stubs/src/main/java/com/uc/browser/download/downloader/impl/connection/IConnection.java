// Stand-in for the UC downloader's connection type (not served): one HTTP request described by Params,
// reporting to a Callback; a RedirectHandler may take a response over.
package com.uc.browser.download.downloader.impl.connection;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IConnection {
    enum State {
        INIT,
        RECEIVING,
        CANCEL
    }

    interface Callback {
        /** False: only the headers are wanted. */
        boolean acceptsBody();

        /** One chunk of the body; data is reused after the call returns. */
        void onBodyData(byte[] data, int length);

        void onBodyReceived();

        void onFail(int errorCode, String message);

        void onCanceled();
    }

    interface RedirectHandler {
        /** True when the handler has taken the response over. */
        boolean handleRedirect(int responseCode, String url, String location, IConnection connection);
    }

    final class Params {
        public String url;
        public HttpDefine.RequestMethod method = HttpDefine.RequestMethod.GET;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] postBody;
        /** Milliseconds; 0 leaves the connection's own default. */
        public int connectTimeout;
        public int readTimeout;
        /** "host:port" or "host", or null for none. */
        public String proxy;
        public Callback callback;
        public RedirectHandler redirectHandler = (responseCode, url, location, connection) -> false;
    }

    void execute();

    void cancel();
}
