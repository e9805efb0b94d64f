/*
 * Performs one request. The constructor points the URL at the collector. execute opens the
 * connection with the timeouts from Globals.config, sends the headers and any body, reads the
 * reply or error stream as UTF-8 and lets the handler judge it. RequestBuilder fills the headers,
 * body and handler first.
 */
package com.efs.sdk.base.util.net;

import com.efs.sdk.base.common.http.DefaultResponseHandler;
import com.efs.sdk.base.core.Globals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange through HttpURLConnection, to the collector set by the "efs.collector" property (unset: nothing
 * is sent); a network error answers errorCode "1000" (retryable). */
public final class HttpRequest {
    public static final class Options {
        public String method = "get";
    }

    public final Options options = new Options();
    final String url;
    Map<String, String> headers = new HashMap<>();
    byte[] body;
    DefaultResponseHandler handler = DefaultResponseHandler.INSTANCE;

    HttpRequest(String url) {
        this.url = withCollector(url);
    }

    /** The property "efs.collector" (scheme://host:port) replaces the collector's scheme and host. */
    static String withCollector(String url) {
        String collector = System.getProperty("efs.collector");
        if (collector == null || collector.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return collector + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public HttpResponse execute() {
        // The property is read again here, so clearing it after construction still stops the send.
        if (System.getProperty("efs.collector", "").isEmpty()) {
            // no collector is set: nothing leaves the device
            HttpResponse response = new HttpResponse();
            response.errorCode = "no_collector";
            return response;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout((int) Globals.config.connectTimeoutMs);
            conn.setReadTimeout((int) Globals.config.readTimeoutMs);
            // The method stays lower case until here; RequestBuilder.body() sets "post".
            conn.setRequestMethod(options.method.toUpperCase());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which may be null; the handler then
            // gets an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return handler.handle(status, buf.toString("UTF-8"));
        } catch (Exception e) {
            HttpResponse response = new HttpResponse();
            // Any exception, such as a timeout or a refused connection, answers "1000" with
            // success false and no data.
            response.errorCode = "1000";
            return response;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
