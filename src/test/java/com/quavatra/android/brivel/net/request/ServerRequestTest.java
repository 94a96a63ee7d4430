/*
 * Starts a JDK HttpServer on a free loopback port before each test with three endpoints, points a
 * ServerRequest at it, and drives the Robolectric main looper until the Recorder callback reports
 * an outcome.
 */
package com.quavatra.android.brivel.net.request;

import android.content.Context;

import com.quavatra.android.brivel.net.callbacks.ResponseCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import com.quavatra.android.salzburgag.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ServerRequest against a local HTTP server: a 200 body reaches the callback, anything else onError. */
public class ServerRequestTest extends AppTestBase {
    private HttpServer http;

    @Before
    public void startHttp() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress; backlog 0
        // means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/ok", exchange -> reply(exchange, 200, "{\"data\":{}}"));
        http.createContext("/broken", exchange -> reply(exchange, 503, "down"));
        // Sleeps 3000 ms, six times the 500 ms read timeout the second test sets, so the client
        // gives up before the answer.
        http.createContext("/slow", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, 200, "late");
        });
        http.start();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // Headers must go out before the body; the length given becomes the Content-Length, so
        // exactly that many bytes are written.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @After
    public void stopHttp() {
        http.stop(0);
    }

    private Recorder send(String path) {
        Context context = RuntimeEnvironment.getApplication();
        // The lambda supplies the request's path, here the endpoint name.
        ServerRequest request = new ServerRequest(context, ctx -> path);
        // baseUrl is reachable as the test shares the package; setting it sends the request to the
        // local server.
        request.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Recorder recorder = new Recorder();
        request.get(recorder);
        long end = System.currentTimeMillis() + 10000;
        // Robolectric runs main-looper work only when idled, so the loop idles it every 20 ms
        // until a callback sets done or 10 s have passed.
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // Fails the test instead of returning a Recorder with no result.
        assertTrue("no answer in time", recorder.done);
        return recorder;
    }

    @Test
    public void handsBodyOfOkToCallback() {
        Recorder recorder = send("ok");
        assertEquals("{\"data\":{}}", recorder.body);
        assertNull(recorder.error);
    }

    @Test
    public void reportsOtherStatusAndTimeoutAsError() {
        Recorder broken = send("broken");
        assertNull(broken.body);
        assertTrue(broken.error.getMessage().contains("503"));

        // Set on the singleton's shared client after the 503 case, so within this test only the
        // slow call meets the shorter timeout.
        WebserviceConfig.getInstance().getClient().setReadTimeout(500, TimeUnit.MILLISECONDS);
        Recorder slow = send("slow");
        assertNull(slow.body);
        assertTrue(slow.error instanceof java.io.IOException);
    }

    /**
     * done is set by either callback, so send can stop waiting whichever outcome arrives.
     */
    private static class Recorder extends ResponseCallback {
        String body;
        Throwable error;
        boolean done;

        @Override
        public void handleResponse(String response) {
            body = response;
            done = true;
        }

        @Override
        public void onError(Throwable exception) {
            error = exception;
            done = true;
        }
    }
}
