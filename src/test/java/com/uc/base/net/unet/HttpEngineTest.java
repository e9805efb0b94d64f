/*
 * Exercises the UNet HTTP engine against a JDK HttpServer on a loopback port the OS picks. setUp
 * starts the engine through its factory's single provider, then registers four paths. /echo
 * reflects the method, Content-Type and body, /moved answers 302 to /final, and /missing answers
 * 404. send builds each request by hand with HttpRequestBuilder and returns its Response. The
 * tests check the status, headers, body, redirect following and the error code for a refused
 * connection.
 */
package com.uc.base.net.unet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uc.base.net.unet.impl.UnetEngineFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** The UNet engine (HttpRequest -> SyncHttpRequest -> native request layer) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // The engine is started with this config before the server and before any send.
        HttpEngine.EngineConfig config = new HttpEngine.EngineConfig();
        config.provider = UnetEngineFactory.InstanceHolder.INSTANCE;
        config.provider.getEngine().execute(config);

        // Port 0 lets the OS pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> {
            byte[] in = readAll(ex.getRequestBody());
            String body = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(in, StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("X-Echo", "yes");
            reply(ex, 200, body);
        });
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", "/final");
            reply(ex, 302, "");
        });
        server.createContext("/final", ex -> reply(ex, 200, "landed " + ex.getRequestMethod()));
        server.createContext("/missing", ex -> reply(ex, 404, "no such page"));
        server.start();
        // The port is read from the bound address, since port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Every request carries Content-Type application/json, GETs included; a body, when given, is
     * streamed with its exact length as contentLength.
     */
    private static Response send(String url, String method, byte[] body) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        UrlHolder.UrlBuilder urlBuilder = new UrlHolder.UrlBuilder();
        urlBuilder.url = url;
        // UrlHolder is built from the string set on urlBuilder, with a byte argument of 0.
        builder.url = new UrlHolder(urlBuilder.url, (byte) 0);
        builder.method = method;
        builder.headers.setHeader("Content-Type", "application/json");
        if (body != null) {
            builder.upStream = new ByteArrayInputStream(body);
            builder.contentLength = body.length;
        }
        // The tests read the Response fields straight after this returns, without waiting.
        return builder.getResponse();
    }

    @Test
    public void postReturnsStatusHeadersAndBody() throws IOException {
        Response response = send(base + "/echo", "POST", "{\"a\":1}".getBytes(StandardCharsets.UTF_8));

        assertSame(HttpException.OK, response.exception);
        assertEquals(200, response.mStatusCode);
        // The body is read through errorInfo.syncBodyStreamString even on 200; posting {"a":1}
        // echoes POST application/json {"a":1}.
        assertEquals("POST application/json {\"a\":1}", response.errorInfo.syncBodyStreamString());
        final String[] echo = new String[1];
        // Header names are matched without regard to case, since either side may change it.
        response.headers.forEach((name, value) -> {
            if ("x-echo".equalsIgnoreCase(name)) {
                echo[0] = value;
            }
        });
        assertEquals("yes", echo[0]);
    }

    @Test
    public void redirectIsFollowedAndErrorStatusKeepsItsBody() throws IOException {
        Response moved = send(base + "/moved", "GET", null);
        assertEquals(200, moved.mStatusCode);
        assertEquals("landed GET", moved.errorInfo.syncBodyStreamString());
        // After the 302 is followed, the response is the one from /final, and mRedirectUrl is set.
        assertNotNull(moved.mRedirectUrl);

        Response missing = send(base + "/missing", "GET", null);
        // A 404 is not an engine error: exception stays OK and the page body can still be read.
        assertSame(HttpException.OK, missing.exception);
        assertEquals(404, missing.mStatusCode);
        assertEquals("no such page", missing.errorInfo.syncBodyStreamString());
    }

    @Test
    public void refusedConnectionGivesAnErrorCode() throws IOException {
        int freePort;
        // Binding port 0 and closing the socket gives a port that nothing listens on right
        // afterwards, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        Response response = send("http://127.0.0.1:" + freePort + "/x", "GET", null);

        assertNotEquals(HttpException.OK, response.exception);
        assertNotEquals(0, response.exception.errorCode());
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Length -1 tells HttpServer there is no body, as for the empty 302; 0 would mean chunked.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; a blocking read into a non-empty buffer does not
        // return 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
