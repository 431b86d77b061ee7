/*
 * Exercises AdFetcher.AdRequestBuilder against a local HttpServer that is started before each test
 * and stopped after it. The server's one handler counts requests, records the method, and answers
 * with the current status and body fields, which tests change between sends. send() blocks on a
 * latch until the listener reports. Caching shows as the request count staying the same; retries
 * show as it growing once per attempt.
 */
package com.jalvotia.learning.permanents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdFetcherTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Read on the server's handler thread while tests write it, hence volatile.
     */
    private volatile int status = 200;
    private volatile String body = "first";
    /**
     * Written by the handler thread and read by the test after the listener has reported.
     */
    private volatile String method;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which tests read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            method = exchange.getRequestMethod();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so failure statuses are sent
            // empty.
            exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
            if (status == 200) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends one request and returns "ok:body" or "fail:code" from the listener */
    private String send(int port, boolean cache, int cacheTime, int retries) throws Exception {
        // A one-element array lets the listener, running on the fetcher's thread, hand back its
        // result; the latch makes that write visible here.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        AdFetcher.AdRequestBuilder request = new AdFetcher.AdRequestBuilder();
        request.setUrl("http://127.0.0.1:" + port + "/ad");
        request.setTag("test_ad");
        request.setCacheEnabled(cache);
        request.setCacheTime(cacheTime);
        request.setRetryCount(retries);
        // Every request uses 2, which is POST, as checked after the first send.
        request.setRequestMethod(2);
        request.setListener(new AdFetcher.AdRequestBuilder.AdResponseListener() {
            @Override
            public void onSuccess(String text) {
                result[0] = "ok:" + text;
                done.countDown();
            }

            @Override
            public void onFailure(int responseCode) {
                result[0] = "fail:" + responseCode;
                done.countDown();
            }
        });
        request.send();
        // Fails the test after 10 s instead of hanging when no callback comes.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void answersFromCacheOnlyWithinCacheTime() throws Exception {
        int port = server.getAddress().getPort();
        assertEquals("ok:first", send(port, true, 60, 2));
        assertEquals("POST", method);
        body = "second";
        // The server body is now "second", but the answer is still "first" and the count stays 1,
        // so the stored body was used.
        assertEquals("ok:first", send(port, true, 60, 2));
        assertEquals(1, requests.get());

        // After 1100 ms, a cacheTime of 1 (1000 ms) makes the stored body too old and forces a
        // fetch of "second".
        Thread.sleep(1100);
        assertEquals("ok:second", send(port, true, 1, 2));
        assertEquals(2, requests.get());
        body = "third";
        // With caching off, a request goes out although the stored body is fresh.
        assertEquals("ok:third", send(port, false, 60, 2));
        assertEquals(3, requests.get());
    }

    @Test
    public void failingServerIsRetriedThenFails() throws Exception {
        status = 500;
        // retryCount 2 gives three attempts, all answered 500, so three requests and onFailure
        // with 500.
        assertEquals("fail:500", send(server.getAddress().getPort(), true, 60, 2));
        assertEquals(3, requests.get());

        int closedPort;
        // Binding and then closing the socket yields a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // retryCount 1 gives two refused attempts; neither gets a status, so -1 is reported.
        assertEquals("fail:-1", send(closedPort, false, 0, 1));
    }
}
