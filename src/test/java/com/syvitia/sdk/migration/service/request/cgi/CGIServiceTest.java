/*
 * CGI requests through the real HTTP layer against a local server that answers 500 under /fail,
 * 500 to the first two requests under /flaky (one attempt and the client's own retry), a short body
 * under /short, and otherwise a CGI reply echoing the request:
 * {echo, "result": {echo, "kind": "flat", "0": {echo, "kind": "unflat"}}} + 32 characters.
 */
package com.syvitia.sdk.migration.service.request.cgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvitia.iggsdkbusiness.GameActivity;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestMultipartBody;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponseLowerCaseHeaders;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each test builds a GameActivity aimed at this class's own HttpServer through the iggsdk.server
 * property, makes CGIService or IGGCGIRequestRetryService calls, and waits on an Outcome for the
 * listener call.
 */
@RunWith(RobolectricTestRunner.class)
public class CGIServiceTest {

    private HttpServer server;
    private String address;
    /**
     * Counts requests under /flaky; JUnit makes a new instance for each test, so it starts at zero
     * every time.
     */
    private final AtomicInteger flakyRequests = new AtomicInteger();

    @Before
    public void start() throws Exception {
        // Port 0 on loopback lets the system pick a free port, which is read back below to build
        // the address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // && binds tighter than ||, so any /fail path gets 500 without touching the counter,
            // and a /flaky path gets 500 while its incremented count is at most 2: requests 1 and
            // 2 fail and request 3 succeeds.
            int status = path.contains("/fail") || path.contains("/flaky") && flakyRequests.incrementAndGet() <= 2 ? 500 : 200;
            String reply = "short";
            if (!path.startsWith("/short")) {
                try {
                    JSONObject echo = new JSONObject().put("path", path)
                            .put("query", exchange.getRequestURI().getRawQuery())
                            .put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                            .put("gameId", exchange.getRequestHeaders().getFirst("IGG-GameID"))
                            .put("digest", exchange.getRequestHeaders().getFirst("Digest"))
                            .put("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
                    // Both copies are parsed from echo's text before result is put on echo, so
                    // they hold just the echo fields and no object contains itself.
                    JSONObject unflat = new JSONObject(echo.toString()).put("kind", "unflat");
                    JSONObject flat = new JSONObject(echo.toString()).put("kind", "flat").put("0", unflat);
                    reply = echo.put("result", flat) + "0123456789abcdef0123456789abcdef";
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length given is the UTF-8 byte count, which matches what is written, so
            // non-ASCII echoes are not cut short.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("iggsdk.server", address);
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postSendsTheFormAndGivesTheWholeReply() throws Exception {
        Outcome outcome = new Outcome();
        // The space must arrive as + and the & as %26, giving the body name=a+b%26c; an unencoded
        // & would split the field in two.
        new CGIService().post(address + "/public/Echo", params("name", "a b&c"), outcome);

        JSONObject root = outcome.await();
        assertEquals("/public/Echo", root.getString("path"));
        assertEquals("name=a+b%26c", root.getString("body"));
    }

    @Test
    public void flatGivesResultAndUnflatGivesItsFirstEntry() throws Exception {
        Outcome flat = new Outcome();
        Outcome unflat = new Outcome();
        CGIService service = new CGIService();
        service.postWithFlatStruct(address + "/public/Flat", params("a", "1"), 5000, 5000, null, flat);
        // The flat call gives the reply's result object, marked flat, and the unflat call gives
        // entry 0 of it, marked unflat; its query b=2 shows that the GET put the parameters in the
        // URL.
        service.getWithUnflatStruct(address + "/public/Unflat", params("b", "2"), 5000, 5000, null, unflat);

        assertEquals("flat", flat.await().getString("kind"));
        JSONObject entry = unflat.await();
        assertEquals("unflat", entry.getString("kind"));
        assertEquals("b=2", entry.getString("query"));

        Outcome retriedFlat = new Outcome();
        // The retry service's flat GET must hand back the same result object as CGIService's flat
        // call.
        new IGGCGIRequestRetryService().getCGIRequestForFlatStruct(address + "/public/Flat", params("c", "3"), new HashMap<>(), retriedFlat);
        assertEquals("flat", retriedFlat.await().getString("kind"));
    }

    @Test
    public void multipartTakesAnEmptyFieldAndHeadersAreFoundInLowerCase() {
        byte[] body = new HTTPRequestMultipartBody.Build().boundary("b".getBytes(StandardCharsets.UTF_8))
                .appendBody(new HTTPRequestStringBody(""), Collections.singletonList("Content-Disposition: form-data; name=\"note\""))
                .build().getBytes();
        // An empty part still gets its header line, the blank line and an empty body followed by
        // CRLF before the closing --b--.
        assertEquals("--b\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n\r\n--b--\r\n", new String(body, StandardCharsets.UTF_8));

        HTTPResponseLowerCaseHeaders headers = new HTTPResponseLowerCaseHeaders(
                Collections.singletonMap("Content-Type", Arrays.asList("text/plain;", "charset=utf-8")));
        // The mixed-case key is found by its lower-case form, and its two values come back joined
        // by one space.
        assertEquals("text/plain; charset=utf-8", headers.getHeaderWithLowerCaseKey("content-type"));
    }

    @Test
    public void badStatusShortBodyAndNoServerAreErrors() throws Exception {
        Outcome status = new Outcome();
        Outcome shortBody = new Outcome();
        Outcome noServer = new Outcome();
        CGIService service = new CGIService();
        service.post(address + "/public/fail", params("a", "1"), status);
        service.get(address + "/short", params("a", "1"), shortBody);
        // Three failures run at once: a 500 status, a body too short for a CGI reply, and a port
        // with no listener; each must end with its own code and null JSON.
        service.post(closedPortAddress() + "/public/Echo", params("a", "1"), noServer);

        assertEquals("6000", status.awaitError());
        assertEquals("5001", shortBody.awaitError());
        assertEquals("4000", noServer.awaitError());
    }

    @Test
    public void retryServiceTriesTheBackupHostAfterAFailure() throws Exception {
        Outcome outcome = new Outcome();
        new IGGCGIRequestRetryService().postCGIGeneralRequest(address + "/public/flaky?x=1",
                params("a", "1"), new HashMap<>(), outcome);

        JSONObject root = outcome.await();
        // The count of 3 shows the reply came from the third request, after the first two answered
        // 500.
        assertEquals(3, flakyRequests.get());
        assertEquals("/public/flaky", root.getString("path"));
        // The query x=1 must be kept on the request that finally succeeds.
        assertEquals("x=1", root.getString("query"));
    }

    @Test
    public void requestsCarryTheSigningHeaders() throws Exception {
        Outcome outcome = new Outcome();
        new CGIService().post(address + "/public/Echo", params("a", "1"), outcome);

        JSONObject root = outcome.await();
        assertEquals("10290101", root.getString("gameId"));
        // The Digest header must be SHA-256 over the exact body bytes the server got,
        // Base64-encoded after a SHA-256= prefix.
        byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(root.getString("body").getBytes(StandardCharsets.UTF_8));
        assertEquals("SHA-256=" + Base64.getEncoder().encodeToString(sha256), root.getString("digest"));
        // Only the header's shape is checked: an hmac-sha1 scheme whose signed header list
        // includes igg-gameid and ends with request-line; the signature is not recomputed.
        assertTrue(root.getString("authorization"),
                root.getString("authorization").matches("hmac username=\".+\", algorithm=\"hmac-sha1\", headers=\".*igg-gameid.*request-line\", signature=\".+\""));
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private static String closedPortAddress() throws Exception {
        // Binding port 0 finds a free port, and closing the socket on leaving the block leaves
        // that address with nothing listening, for the connection failure.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /*
     * Takes the outcome of either listener, noting whether it came on the main thread, and waits
     * for it while letting the main looper run.
     */
    private static class Outcome implements CGIRequestListener, IGGRequestListener {
        /**
         * Stays null until a listener runs, and finish polls it; a success must also pass a
         * non-null IGGException, since await calls isNone on it.
         */
        private volatile IGGException exception;
        private JSONObject json;
        private boolean onMain;

        @Override
        public void onCGIRequestFinished(IGGException exception, JSONObject json, String response) {
            this.json = json;
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
            // Written after json and onMain, so once finish sees the volatile field set, those two
            // are visible as well.
            this.exception = exception;
        }

        @Override
        public void onIGGRequestFinished(IGGException exception, JSONObject json, String response) {
            onCGIRequestFinished(exception, json, response);
        }

        JSONObject await() {
            IGGException e = finish();
            assertTrue(e.getMessage(), e.isNone());
            return json;
        }

        String awaitError() {
            IGGException e = finish();
            assertNull(json);
            return e.getCode();
        }

        private IGGException finish() {
            // Idling the main looper in 10 ms steps runs callbacks posted to it, and Thread.yield
            // gives the HTTP threads a turn, for up to 20 seconds.
            for (long end = System.currentTimeMillis() + 20000; exception == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.yield();
            }
            // A listener called off the main thread fails here even with a good result.
            assertTrue("finished on the main thread", exception != null && onMain);
            return exception;
        }
    }
}
