/*
 * Stand-in for the account service (UMS, /client/...). It keeps accounts, their access keys and
 * their third-party bindings in memory. A third-party identity is the platform type and the
 * subject its token names: a Google access token ("ya29." + Base64 of the email) or ID token (a
 * JWT whose payload holds the email) names the email, a Play Games server auth code
 * ("pgs-auth:" + player id) the player; any other token (or Huawei's player_id) names itself. A
 * guest is the device of the request's IGG-UDID header. An account's
 * IGG id is derived from the identity it was created for. Replies are {"error":{"code":N},"data":...}.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {

    static final int NOT_BOUND = 12101;
    static final int BOUND_TO_OTHER = 12204;
    static final int ALREADY_HAS_BINDING = 12205;
    static final int UNKNOWN_ACCESS_KEY = 10401;
    static final long LIFECYCLE = 30 * 24 * 3600;

    /** identity → IGG id */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    /** IGG id → (platform type → bound identity) */
    private final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<>();
    /** access key → IGG id */
    private final Map<String, String> accessKeys = new ConcurrentHashMap<>();

    void register(GameServer server) {
        server.route("/client/access_token/platform", this::login);
        server.route("/client/member/platform", this::createAndLogin);
        server.route("/client/binding/platform", exchange ->
                (exchange.getRequestMethod().equals("GET") ? this.check(exchange) : bind(exchange, BOUND_TO_OTHER, ALREADY_HAS_BINDING)));
        server.route("/client/binding/auto", exchange -> bind(exchange, 13204, 13205));
        server.route("/client/web_sso_token", this::webSSOToken);
        server.route("/client/member/binding", this::memberBindings);
        server.route("/client/access_token/guest", this::guestLogin);
    }

    private static String identity(Map<String, String> params) throws Exception {
        JSONObject platformToken = new JSONObject(params.get("platform_token"));
        String token = platformToken.has("token") ? platformToken.getString("token") : platformToken.getString("player_id");
        String subject = token;
        if (token.startsWith("ya29.")) {
            subject = new String(Base64.getUrlDecoder().decode(token.substring(5)), StandardCharsets.UTF_8);
        } else if (token.startsWith("pgs-auth:")) {
            subject = token.substring(9);
        } else if (token.split("\\.").length == 3) {
            subject = new JSONObject(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]),
                    StandardCharsets.UTF_8)).getString("email");
        }
        return params.get("type") + ":" + subject;
    }

    private JSONObject login(HttpExchange exchange) throws Exception {
        Map<String, String> params = GameServer.params(exchange);
        String identity = identity(params);
        String iggId = owners.get(identity);
        return iggId == null ? error(NOT_BOUND) : session(iggId, identity);
    }

    /**
     * Logs into the account bound to the identity, creating and binding one when there is none.
     */
    private JSONObject createAndLogin(HttpExchange exchange) throws Exception {
        String identity = identity(GameServer.params(exchange));
        String iggId = owners.get(identity);
        if (iggId == null) {
            iggId = iggIdFor(identity);
            bindTo(iggId, identity);
        }
        return session(iggId, identity);
    }

    /**
     * The current account's bindings, [{type, key}], of one type when the request names one.
     */
    private JSONObject memberBindings(HttpExchange exchange) throws Exception {
        Map<String, String> params = GameServer.params(exchange);
        String iggId = accessKeys.get(String.valueOf(params.get("access_token")));
        if (iggId == null) {
            return error(UNKNOWN_ACCESS_KEY);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> binding : bindings.getOrDefault(iggId, Map.of()).entrySet()) {
            if (params.get("type") == null || params.get("type").equals(binding.getKey())) {
                String identity = binding.getValue();
                list.put(new JSONObject().put("type", binding.getKey()).put("key", identity.substring(identity.indexOf(':') + 1)));
            }
        }
        return ok(list);
    }

    /**
     * Logs the device in to its guest account, made on its first login.
     */
    private JSONObject guestLogin(HttpExchange exchange) throws Exception {
        String identity = "guest:" + exchange.getRequestHeaders().getFirst("IGG-UDID");
        owners.computeIfAbsent(identity, Accounts::iggIdFor);
        return session(owners.get(identity), identity);
    }

    private JSONObject check(HttpExchange exchange) throws Exception {
        String iggId = owners.get(identity(GameServer.params(exchange)));
        return ok(new JSONObject().put("iggid", iggId == null ? 0 : Long.parseLong(iggId)));
    }

    JSONObject bind(HttpExchange exchange, int boundToOther, int alreadyHasBinding) throws Exception {
        Map<String, String> params = GameServer.params(exchange);
        String iggId = accessKeys.get(String.valueOf(params.get("access_token")));
        String identity = identity(params);
        String owner = owners.get(identity);
        if (iggId == null) {
            return error(UNKNOWN_ACCESS_KEY);
        } else if (owner != null && !owner.equals(iggId)) {
            return error(boundToOther).put("data", new JSONObject().put("bound_iggid", owner));
        } else if (owner == null && bindings.getOrDefault(iggId, Map.of()).containsKey(params.get("type"))) {
            return error(alreadyHasBinding);
        }
        bindTo(iggId, identity);
        return ok(new JSONObject().put("type", params.get("type")).put("key", identity.substring(identity.indexOf(':') + 1)));
    }

    private JSONObject webSSOToken(HttpExchange exchange) throws Exception {
        String iggId = accessKeys.get(String.valueOf(GameServer.params(exchange).get("access_token")));
        if (iggId == null) {
            return error(UNKNOWN_ACCESS_KEY);
        }
        long now = System.currentTimeMillis() / 1000;
        return ok(new JSONObject().put("web_sso_token", "web-" + iggId + "-" + UUID.randomUUID())
                .put("create_at", now).put("expires_at", now + 7200));
    }

    private static String iggIdFor(String identity) {
        return String.valueOf(100000000L + Math.floorMod((long) identity.hashCode(), 900000000L));
    }

    void bindTo(String iggId, String identity) {
        owners.put(identity, iggId);
        bindings.computeIfAbsent(iggId, id -> new ConcurrentHashMap<>()).put(identity.substring(0, identity.indexOf(':')), identity);
    }

    /**
     * A login reply: a new access key for the account, the identity it logged in with, and a web
     * SSO token.
     */
    JSONObject session(String iggId, String identity) throws Exception {
        String accessKey = "ak-" + UUID.randomUUID();
        accessKeys.put(accessKey, iggId);
        long now = System.currentTimeMillis() / 1000;
        return ok(new JSONObject().put("iggid", iggId).put("access_token", accessKey)
                .put("token_info", new JSONObject().put("type", identity.substring(0, identity.indexOf(':')))
                        .put("key", identity.substring(identity.indexOf(':') + 1)).put("lifecycle", LIFECYCLE))
                .put("sso_token", new JSONObject().put("token", "web-" + iggId + "-" + UUID.randomUUID())
                        .put("expires_at", now + 7200).put("created_at", now)));
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("code", 0)).put("data", data);
    }

    static JSONObject error(int code) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("code", code));
    }
}
