/*
 * The real-name verification web page (GET /cn/user): a small HTML page that shows what it was
 * asked for, the ids in its query (sso_token, m_id, g_id) and the page version header x-gpc-ver.
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

class VerificationPage {

    static void register(HttpServer server) {
        server.createContext("/cn/user", exchange -> {
            Map<String, String> params = GameServer.params(exchange);
            GameServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Real-name verification</h1>"
                    + "<p>sso_token: " + params.get("sso_token") + "</p><p>m_id: " + params.get("m_id")
                    + "</p><p>g_id: " + params.get("g_id") + "</p><p>x-gpc-ver: "
                    + exchange.getRequestHeaders().getFirst("x-gpc-ver") + "</p></body></html>");
        });
    }
}
