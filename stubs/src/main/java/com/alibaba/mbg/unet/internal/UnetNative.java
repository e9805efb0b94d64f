// Stand-in for the UNet native network library (Chromium-based, loaded by the UNet SDK): the
// natives of RequestJni and UploadDataStreamJni hand on to this class, which does the request in
// Java with HttpURLConnection and answers through the same @CalledByNative callbacks the native
// library would call. Setting "unet.host.map" (system property, "host=127.0.0.1:port,...")
// resolves chosen hosts to other addresses, as a hosts file would; nothing else is rewritten.
package com.alibaba.mbg.unet.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class UnetNative {
    public static final String HOST_MAP_PROPERTY = "unet.host.map";

    static final int ERR_FAILED = -2;
    static final int ERR_ABORTED = -3;
    static final int ERR_TIMED_OUT = -7;
    static final int ERR_CONNECTION_REFUSED = -102;
    static final int ERR_NAME_NOT_RESOLVED = -105;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, NativeRequest> REQUESTS = new ConcurrentHashMap<>();

    private UnetNative() {
    }

    static final class NativeRequest {
        final RequestJni jni;
        volatile String url;
        String method = "GET";
        final List<String[]> headers = new ArrayList<>();
        int connectTimeout = 30000;
        int readTimeout = 60000;
        boolean useCaches = true;
        UploadDataStreamJni upload;
        long uploadLength = -1;
        int lastUploadRead;
        boolean lastUploadFinal;
        volatile HttpURLConnection connection;
        volatile InputStream body;
        volatile boolean destroyed;
        long received;
        final LinkedBlockingQueue<Boolean> redirectDecision = new LinkedBlockingQueue<>();

        NativeRequest(RequestJni jni, String url) {
            this.jni = jni;
            this.url = url;
        }
    }

    private static NativeRequest get(long handle) {
        return REQUESTS.get(handle);
    }

    // ---- natives of RequestJni and UploadDataStreamJni, by their names ----

    static long nativeCreateRequestImpl(RequestJni jni, long enginePtr, String url) {
        return createRequest(jni, enginePtr, url);
    }

    static boolean nativeSetHttpMethod(RequestJni jni, long handle, String method) {
        return setHttpMethod(handle, method);
    }

    static boolean nativeAddRequestHeader(RequestJni jni, long handle, String name, String value) {
        return addRequestHeader(handle, name, value);
    }

    static void nativeSetCookieEnable(RequestJni jni, long handle, boolean enable) {
    }

    static void nativeSetConnectTimeoutMS(RequestJni jni, long handle, int ms) {
        setConnectTimeout(handle, ms);
    }

    static void nativeSetRequestTimeoutMS(RequestJni jni, long handle, int ms) {
        setRequestTimeout(handle, ms);
    }

    static void nativeStart(RequestJni jni, long handle) {
        start(handle);
    }

    static void nativeSetLoadFlagExt(RequestJni jni, long handle, int loadFlag) {
    }

    static void nativeSetLogTag(RequestJni jni, long handle, String tag) {
    }

    static void nativeDestroy(RequestJni jni, long handle, boolean needDetachRequest) {
        destroy(handle);
    }

    static boolean nativeReadData(RequestJni jni, long handle, ByteBuffer buffer, int position, int limit) {
        return readData(handle, buffer, position, limit);
    }

    static void nativeDisableCache(RequestJni jni, long handle) {
        disableCache(handle);
    }

    static void nativeFollowDeferredRedirect(RequestJni jni, long handle) {
        followDeferredRedirect(handle);
    }

    static String[] nativeGetMetricInfoArray(RequestJni jni, long handle) {
        return null;
    }

    static String nativeGetHost(RequestJni jni, long handle) {
        NativeRequest r = get(handle);
        try {
            return r == null ? null : new URL(r.url).getHost();
        } catch (IOException e) {
            return null;
        }
    }

    static long nativeAttachUploadDataToRequest(UploadDataStreamJni stream, long requestHandle, long length) {
        return attachUpload(stream, requestHandle, length);
    }

    static void nativeDestroy(long uploadHandle) {
    }

    static void nativeOnReadSucceeded(UploadDataStreamJni stream, long uploadHandle, int byteCount, boolean finalChunk) {
        uploadReadSucceeded(uploadHandle, byteCount, finalChunk);
    }

    static void nativeOnRewindSucceeded(UploadDataStreamJni stream, long uploadHandle) {
    }

    // ---- RequestJni natives ----

    static long createRequest(RequestJni jni, long enginePtr, String url) {
        long id = NEXT_ID.getAndIncrement();
        REQUESTS.put(id, new NativeRequest(jni, url));
        return id;
    }

    static boolean setHttpMethod(long handle, String method) {
        NativeRequest r = get(handle);
        if (r == null || method == null) {
            return false;
        }
        r.method = method.toUpperCase();
        return true;
    }

    static boolean addRequestHeader(long handle, String name, String value) {
        NativeRequest r = get(handle);
        if (r == null || name == null) {
            return false;
        }
        r.headers.add(new String[]{name, value == null ? "" : value});
        return true;
    }

    static void setConnectTimeout(long handle, int ms) {
        NativeRequest r = get(handle);
        if (r != null && ms > 0) {
            r.connectTimeout = ms;
        }
    }

    static void setRequestTimeout(long handle, int ms) {
        NativeRequest r = get(handle);
        if (r != null && ms > 0) {
            r.readTimeout = ms;
        }
    }

    static void disableCache(long handle) {
        NativeRequest r = get(handle);
        if (r != null) {
            r.useCaches = false;
        }
    }

    static void followDeferredRedirect(long handle) {
        NativeRequest r = get(handle);
        if (r != null) {
            r.redirectDecision.offer(Boolean.TRUE);
        }
    }

    static void destroy(long handle) {
        NativeRequest r = REQUESTS.remove(handle);
        if (r == null) {
            return;
        }
        r.destroyed = true;
        r.redirectDecision.offer(Boolean.FALSE);
        closeQuietly(r.body);
        HttpURLConnection c = r.connection;
        if (c != null) {
            c.disconnect();
        }
    }

    static void start(final long handle) {
        final NativeRequest r = get(handle);
        if (r == null) {
            return;
        }
        Thread t = new Thread("unet-native-" + handle) {
            @Override
            public void run() {
                runRequest(r);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Reads up to (limit - position) body bytes into the buffer without moving its position or
     * limit, then reports the read (or the end of the body) as the native library does.
     */
    static boolean readData(long handle, ByteBuffer buffer, int position, int limit) {
        NativeRequest r = get(handle);
        if (r == null || r.body == null) {
            return false;
        }
        try {
            byte[] chunk = new byte[Math.max(0, limit - position)];
            // The read runs synchronously on the calling thread, and onReadCompleted or
            // onSucceeded is invoked before this method returns; a Chromium-based stack finishes
            // reads on its own network thread and calls back later.
            int n = r.body.read(chunk, 0, chunk.length);
            if (n < 0) {
                closeQuietly(r.body);
                callback(r.jni, "onSucceeded", new Class<?>[]{long.class}, r.received);
                return true;
            }
            ByteBuffer dup = buffer.duplicate();
            dup.position(position);
            dup.put(chunk, 0, n);
            r.received += n;
            callback(r.jni, "onReadCompleted",
                    new Class<?>[]{ByteBuffer.class, int.class, int.class, int.class, long.class},
                    buffer, n, position, limit, r.received);
        } catch (IOException e) {
            if (!r.destroyed) {
                fail(r, e);
            }
        }
        return true;
    }

    // ---- UploadDataStreamJni natives ----

    static long attachUpload(UploadDataStreamJni stream, long requestHandle, long length) {
        NativeRequest r = get(requestHandle);
        if (r == null) {
            return 0;
        }
        r.upload = stream;
        r.uploadLength = length;
        return requestHandle;
    }

    static void uploadReadSucceeded(long uploadHandle, int byteCount, boolean finalChunk) {
        NativeRequest r = get(uploadHandle);
        if (r != null) {
            r.lastUploadRead = byteCount;
            r.lastUploadFinal = finalChunk;
        }
    }

    private static byte[] readUpload(NativeRequest r) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!r.destroyed && (r.uploadLength < 0 || out.size() < r.uploadLength)) {
            ByteBuffer buffer = ByteBuffer.allocate(32768);
            r.lastUploadRead = -1;
            r.lastUploadFinal = false;
            r.upload.readData(buffer);
            if (r.lastUploadRead <= 0) {
                break;
            }
            out.write(buffer.array(), 0, r.lastUploadRead);
            if (r.lastUploadFinal) {
                break;
            }
        }
        return out.toByteArray();
    }

    // ---- the request itself ----

    private static void runRequest(NativeRequest r) {
        try {
            // The whole upload body is read into memory before connecting and replayed after each
            // redirect, so the stream is never asked to rewind; Chromium streams upload chunks
            // while sending and rewinds the stream on a redirect.
            byte[] upload = r.upload != null ? readUpload(r) : null;
            int redirects = 0;
            while (!r.destroyed) {
                HttpURLConnection c = (HttpURLConnection) resolve(new URL(r.url)).openConnection();
                r.connection = c;
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(r.connectTimeout);
                c.setReadTimeout(r.readTimeout);
                c.setUseCaches(r.useCaches);
                c.setRequestMethod(r.method);
                String originalHost = new URL(r.url).getAuthority();
                for (String[] h : r.headers) {
                    c.addRequestProperty(h[0], h[1]);
                }
                if (upload != null && !"GET".equals(r.method) && !"HEAD".equals(r.method)) {
                    c.setDoOutput(true);
                    c.setFixedLengthStreamingMode(upload.length);
                    OutputStream os = c.getOutputStream();
                    os.write(upload);
                    os.close();
                }
                int code = c.getResponseCode();
                String statusLine = c.getHeaderField(0);
                String[] headers = headerArray(c);
                String location = c.getHeaderField("Location");
                // Chromium stops after 20 redirects with ERR_TOO_MANY_REDIRECTS. Here, once 20
                // have been followed, the next 3xx response is passed to onResponseStarted as an
                // ordinary response and does not fail.
                if (code >= 300 && code < 400 && location != null && redirects < 20) {
                    String next = new URL(new URL(r.url), location).toString();
                    c.disconnect();
                    // In this stub the cached flag is always false and the protocol is always
                    // reported as http/1.1, whatever the connection used.
                    callback(r.jni, "onRedirectReceived",
                            new Class<?>[]{String.class, int.class, String.class, String[].class, boolean.class,
                                    String.class, String.class, long.class},
                            next, code, statusLine, headers, false, originalHost, "http/1.1", 0L);
                    Boolean follow = r.redirectDecision.take();
                    if (!follow || r.destroyed) {
                        return;
                    }
                    redirects++;
                    // Chromium switches to GET on a 303 only when the method is not HEAD, but this
                    // stub turns a HEAD into a GET as well. In both, POST becomes GET on a 301 or
                    // 302.
                    if (code == 303 || ((code == 301 || code == 302) && "POST".equals(r.method))) {
                        r.method = "GET";
                        upload = null;
                    }
                    r.url = next;
                    continue;
                }
                InputStream in;
                try {
                    in = c.getInputStream();
                } catch (IOException e) {
                    in = c.getErrorStream();
                }
                r.body = in != null ? in : new java.io.ByteArrayInputStream(new byte[0]);
                callback(r.jni, "onResponseStarted",
                        new Class<?>[]{int.class, String.class, String[].class, boolean.class, String.class, String.class},
                        code, statusLine, headers, false, originalHost, "http/1.1");
                return;
            }
        } catch (Exception e) {
            if (!r.destroyed) {
                fail(r, e);
            }
        }
    }

    private static void fail(NativeRequest r, Exception e) {
        // Only these four exception types get their own codes. Any other failure, including TLS or
        // certificate errors, is reported as ERR_FAILED, where Chromium reports a more specific
        // net error. The internal error code passed is always 0.
        int code = ERR_FAILED;
        if (e instanceof ConnectException) {
            code = ERR_CONNECTION_REFUSED;
        } else if (e instanceof UnknownHostException) {
            code = ERR_NAME_NOT_RESOLVED;
        } else if (e instanceof SocketTimeoutException) {
            code = ERR_TIMED_OUT;
        } else if (e instanceof InterruptedException) {
            code = ERR_ABORTED;
        }
        callback(r.jni, "onError", new Class<?>[]{int.class, int.class, String.class, long.class},
                code, 0, String.valueOf(e), r.received);
    }

    /** Response headers as name, value, name, value ... (the status line left out). */
    private static String[] headerArray(HttpURLConnection c) {
        List<String> out = new ArrayList<>();
        for (int i = 1; ; i++) {
            String name = c.getHeaderFieldKey(i);
            String value = c.getHeaderField(i);
            if (name == null && value == null) {
                break;
            }
            if (name != null) {
                out.add(name);
                out.add(value == null ? "" : value);
            }
        }
        return out.toArray(new String[0]);
    }

    /** Applies the "unet.host.map" setting: host[:port]=addr:port. */
    static URL resolve(URL url) throws IOException {
        String map = System.getProperty(HOST_MAP_PROPERTY);
        if (map == null || map.isEmpty()) {
            return url;
        }
        for (String entry : map.split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String from = entry.substring(0, eq).trim();
            String to = entry.substring(eq + 1).trim();
            if (from.equalsIgnoreCase(url.getHost()) || from.equalsIgnoreCase(url.getAuthority())) {
                String file = url.getFile();
                return new URL("http://" + to + (file.isEmpty() ? "/" : file));
            }
        }
        return url;
    }

    static void callback(Object target, String name, Class<?>[] types, Object... args) {
        try {
            boolean isStatic = target instanceof Class;
            Class<?> type = isStatic ? (Class<?>) target : target.getClass();
            Method m = type.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(isStatic ? null : target, args);
        } catch (Exception e) {
            throw new IllegalStateException("unet callback " + name + " failed", e);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
