/*
 * Stand-in for the incident service (CGI POST /public/SaveIncident): it keeps every well-formed
 * report it receives, in memory, and refuses one that lacks a field.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Incidents {

    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    private static final String[] FIELDS = {"game_id", "version", "idc", "title", "description", "type"};

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> report = GameServer.params(exchange);
        for (String field : FIELDS) {
            if (report.get(field) == null || report.get(field).isEmpty()) {
                GameServer.cgi(exchange, "{\"errCode\":1,\"message\":\"" + field + " is missing\"}");
                return;
            }
        }
        REPORTS.add(report);
        System.out.println("incident service kept report " + REPORTS.size() + ": " + new JSONObject(report));
        GameServer.cgi(exchange, "{\"errCode\":0,\"id\":" + REPORTS.size() + "}");
    }
}
