// Stand-in for the app's REST backend (not served here): a local HTTP server on 127.0.0.1 with a small
// routing table. Endpoints are registered by other stand-in classes through route(...).
package co.lanritra.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** Handles one request; the returned Reply is sent as JSON. */
    @FunctionalInterface
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;   // path params, from {name} segments
        public final Map<String, String> query;    // query params (first value of each)
        public final JsonElement body;             // parsed JSON body, or null when empty
        public final String uid;                   // the caller's uid from the ID token, or null
        public final HttpExchange exchange;

        Request(String method, String path, Map<String, String> params, Map<String, String> query,
                JsonElement body, String uid, HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.body = body;
            this.uid = uid;
            this.exchange = exchange;
        }

        /** The body as plain Java values: Map, List, String, Boolean, Long (whole numbers), Double, or null. */
        public Object bodyValue() {
            return toJava(body);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public static final class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        public static Reply error(int status, String message) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("message", message);
            return new Reply(status, m);
        }
    }

    private record Route(String method, String[] segments, Handler handler, boolean authenticated) {
    }

    private static final Gson GSON = new Gson();
    // Shared by all server instances, so routes survive a stop()/start().
    private static final List<Route> routes = new CopyOnWriteArrayList<>();
    private static ApiServer running;

    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    public static synchronized ApiServer start() {
        if (running != null) {
            return running;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ApiServer api = new ApiServer(http);
            http.createContext("/", api::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-api");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so the server's dispatcher thread (which inherits that) never keeps the JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = api;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        running.route("GET", "/health", req -> Reply.ok(Map.of("ok", true)), false);
        AuthEndpoints.register(running);
        HomeEndpoints.register(running);
        CatalogueEndpoints.register(running);
        ProductEndpoints.register(running);
        ShareEndpoints.register(running);
        PremiumEndpoints.register(running);
        UploadEndpoints.register(running);
        GroupEndpoints.register(running);
        StoreEndpoints.register(running);
        ReactEndpoints.register(running);
        SettingsEndpoints.register(running);
        VisitorEndpoints.register(running);
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        synchronized (ApiServer.class) {
            if (running == this) {
                running = null;
            }
        }
        server.stop(0);
    }

    /** An authenticated route (a valid ID token is required). */
    public ApiServer route(String method, String pattern, Handler handler) {
        return route(method, pattern, handler, true);
    }

    /** Registers (or replaces) the handler for method + pattern, e.g. "GET /v1/company/{companyId}". */
    public ApiServer route(String method, String pattern, Handler handler, boolean authenticated) {
        String[] segments = split(pattern);
        routes.removeIf(r -> r.method.equalsIgnoreCase(method) && String.join("/", r.segments).equals(String.join("/", segments)));
        routes.add(new Route(method.toUpperCase(), segments, handler, authenticated));
        return this;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        // A byte[] body (e.g. an image) is sent as it is.
        byte[] out = reply.body instanceof byte[] bytes ? bytes
                : reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        String[] segments = split(path);
        Route route = null;
        Map<String, String> params = null;
        for (Route r : routes) {
            if (r.method.equals(method) && (params = match(r.segments, segments)) != null) {
                route = r;
                break;
            }
        }
        if (route == null) {
            return Reply.error(404, "No route for " + method + " " + path);
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement body;
        try {
            body = text.isBlank() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return Reply.error(400, "Malformed JSON body");
        }
        String uid = AuthBackend.verifyIdToken(token(ex, query, body));
        if (route.authenticated && uid == null) {
            return Reply.error(401, "Missing or invalid ID token");
        }
        Reply reply = route.handler.handle(new Request(method, path, params, query, body, uid, ex));
        return reply != null ? reply : new Reply(204, null);
    }

    /** The ID token from "Authorization: Bearer X" (or a bare value), a "token" header, a token/idToken query param or body field. */
    private static String token(HttpExchange ex, Map<String, String> query, JsonElement body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && !auth.isBlank()) {
            return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth.trim();
        }
        String header = ex.getRequestHeaders().getFirst("token");
        if (header != null && !header.isBlank()) {
            return header.trim();
        }
        if (query.containsKey("token")) {
            return query.get("token");
        }
        if (query.containsKey("idToken")) {
            return query.get("idToken");
        }
        if (body != null && body.isJsonObject() && body.getAsJsonObject().get("idToken") instanceof JsonPrimitive p) {
            return p.getAsString();
        }
        return null;
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                params.put(p.substring(1, p.length() - 1), decodeSegment(path[i]));
            } else if (!p.equals(decodeSegment(path[i]))) {
                return null;
            }
        }
        return params;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.putIfAbsent(key, value);
        }
        return query;
    }

    // In a path "+" is a literal plus, not a space.
    private static String decodeSegment(String s) {
        return decode(s.replace("+", "%2B"));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), toJava(en.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(toJava(x)));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }
}
