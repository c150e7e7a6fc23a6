/*
 * Stand-in for the Quatetia SDK's servers (a game's sign-in, billing and translation backend,
 * not rebuilt here). It answers on loopback, as the SDK's HttpRequest posts: form fields in, JSON
 * out with resultCode (200 = ok) and data, each answer computed from the request.
 * - translate: a plain stand-in translation, "[to] content"; an empty or unknown target, or no
 *   content, gets 400.
 * - login: no account signs the device in as its guest (account "", name "Guest"); an account
 *   signs in as that account, as the guest it was bound to if any.
 * - bind: binds the device's guest to the account; without an account it gets 400.
 * - pay: billing is not here, so a payment always comes back unpaid (402).
 */
package quatetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, String> boundGuests = new ConcurrentHashMap<>();

    /** Starts on the loopback port given, or on a free one for 0. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The base address, as the SDK's server setting takes it. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
            }
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(1), form);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String account = form.getOrDefault("account", "");
        String guestId = "guest-" + UUID.nameUUIDFromBytes(form.getOrDefault("customerId", "").getBytes(StandardCharsets.UTF_8));
        switch (path) {
            case "translate":
                String to = form.getOrDefault("to", "");
                if (!Arrays.asList("zh", "en", "th", "id").contains(to) || form.getOrDefault("content", "").isEmpty()) {
                    return result(400, "unsupported target language: " + to, null);
                }
                return result(200, "ok", new JSONObject().put("translatedText", "[" + to + "] " + form.get("content")));
            case "login":
                if (account.isEmpty()) {
                    return user(guestId, "", "Guest");
                }
                return user(boundGuests.getOrDefault(account, "user-" + UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8))), account, account);
            case "bind":
                if (account.isEmpty()) {
                    return result(400, "an account is needed to bind the guest", null);
                }
                boundGuests.put(account, guestId);
                return user(guestId, account, account);
            case "pay":
                return result(402, "unpaid: " + form.getOrDefault("productId", "") + " " + form.getOrDefault("price", "")
                        + " " + form.getOrDefault("currency", ""), null);
            default:
                return result(404, "no such path: " + path, null);
        }
    }

    private static JSONObject user(String accountId, String account, String name) throws JSONException {
        return result(200, "ok", new JSONObject().put("accountId", accountId).put("account", account).put("name", name)
                .put("token", UUID.randomUUID().toString()));
    }

    private static JSONObject result(int code, String message, JSONObject data) throws JSONException {
        JSONObject result = new JSONObject().put("resultCode", code).put("message", message);
        return data == null ? result : result.put("data", data);
    }
}
