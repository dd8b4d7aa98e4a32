package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's own API server (the https://*.example hosts the code names), which can't
 * be had: a small working server on the JDK's HTTP server. It keeps its state in memory, seeded
 * from stubs/server/data.json, takes the posted form fields and answers each endpoint from that
 * state, as {"status":"1","response":...} or {"status":"0","response":message}. Endpoints are
 * matched by path alone; the app is pointed here by the system property "partner.server".
 */
public class ApiServer {
    /** One endpoint: the posted form in, the JSON reply out. */
    interface Endpoint {
        JsonObject answer(Map<String, String> form);
    }

    final JsonObject data;
    final Random random = new Random();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    private ApiServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts.register(this);
        TripView.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with fresh state on a free local port. */
    public static ApiServer start() throws IOException {
        return new ApiServer(0);
    }

    /** The scheme and host to put in the "partner.server" property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The state (drivers, cards, rides, ...) as it is now, for a caller that checks what was stored. */
    public synchronized JsonObject state() {
        return data.deepCopy();
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    static JsonObject ok(JsonElement response) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("response", response);
        return reply;
    }

    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("response", message);
        reply.addProperty("message", message);
        return reply;
    }

    /** The driver whose field has that value, or null. */
    JsonObject driverBy(String field, String value) {
        for (JsonElement driver : data.getAsJsonArray("drivers")) {
            if (driver.getAsJsonObject().get(field).getAsString().equals(value)) {
                return driver.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        byte[] body;
        int code = 200;
        if (endpoint == null) {
            code = 404;
            body = fail("No such endpoint").toString().getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = parse(exchange.getRequestBody());
            synchronized (this) {
                body = endpoint.answer(form).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }
}
