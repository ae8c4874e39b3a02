/*
 * Stand-in for the game's servers (account service, CGI, translation, incident reports, the
 * real-name page, the event stream), which can't be had here: one HTTP server on the loopback
 * address that answers only the endpoints the SDK calls, computing each answer from the request.
 * Each family of endpoints is a class of this package that registers its paths in start. Runs and
 * tests start it on a free port and point the SDK at it with the system property iggsdk.server.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {

    private final HttpServer server;

    private GameServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on the given port, 0 for a free one.
     */
    public static GameServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/public/Translate", Translation::handle);
        server.createContext("/public/SaveIncident", Incidents::handle);
        VerificationPage.register(server);
        GameServer gameServer = new GameServer(server);
        new Accounts().register(gameServer);
        Kinesis.register(gameServer);
        server.start();
        return gameServer;
    }

    interface JSONHandler {
        JSONObject handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Serves path with a handler whose JSON object is the reply; a request it can't read gets 400.
     */
    void route(String path, JSONHandler handler) {
        server.createContext(path, exchange -> {
            try {
                json(exchange, handler.handle(exchange).toString());
            } catch (Exception e) {
                send(exchange, 400, "text/plain", "malformed request: " + e);
            }
        });
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The parameters of a request: its query, then its url-encoded form body.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    /**
     * A CGI reply: the JSON followed by the 32 hex digits of its MD5.
     */
    static void cgi(HttpExchange exchange, String json) throws IOException {
        json(exchange, json + md5(json));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
