// Stand-in for the app's backend server, which can't be had here: a small in-memory HTTP server on 127.0.0.1 that answers the app's endpoints (see shared/notes/server-api.md) from JSON data files, for tests and manual runs.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The core: binding, routing, the data store, the reply envelope, Basic auth, the SMS (OTP) log
 * and the media file route. Endpoints live in groups (one class each, with a static
 * {@code register(StandInServer s)}), listed in {@link #GROUPS}.
 *
 * <p>Data: at start every {@code *.json} file of the data folder ({@code stubs/server/data} under
 * the working directory) is read; each is a JSON object whose top-level keys hold collections,
 * merged key by key into one store (arrays are concatenated, anything else replaced). Media files
 * are served from the {@code files} folder inside the data folder. Nothing is written back: each
 * start begins afresh.
 *
 * <p>Threads: requests are served on a small pool, but every JSON handler runs while holding the
 * store's lock ({@code synchronized (store())}), so handlers need no locking of their own.
 */
public final class StandInServer {

    /** The endpoint groups, registered in this order at every start. Add new groups here. */
    static final List<Consumer<StandInServer>> GROUPS = List.of(
            AccountApi::register,
            CatalogApi::register,
            StudyApi::register,
            HomeApi::register,
            SubscriptionApi::register,
            PaymentApi::register,
            PaperApi::register,
            ScheduledApi::register
    );

    /** Gson used for every reply; keeps JSON nulls (e.g. {"result": null}). */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir = Paths.get("stubs/server/data").toAbsolutePath().normalize();
    private final JsonObject store = new JsonObject();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, Route> exact = new ConcurrentHashMap<>();
    private final List<Route> prefixes = new ArrayList<>();

    private static final class Route {
        final String method, path;
        final Handler handler;
        final boolean locked;

        Route(String method, String path, Handler handler, boolean locked) {
            this.method = method;
            this.path = path;
            this.handler = handler;
            this.locked = locked;
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on 127.0.0.1 ({@code port} 0 = any free port) with the data folder stubs/server/data. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port) throws IOException {
        loadData();
        prefix("GET", "getImage/", this::file, false);
        prefix("GET", "getAudio/", this::file, false);
        prefix("GET", "getVideo/", this::file, false);
        for (Consumer<StandInServer> group : GROUPS) group.accept(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>/", the value to use as the app's BASE_URL. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Usage: java -cp ... server.StandInServer [port] (default 8080). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("Stand-in server at " + s.baseUrl() + " (data: " + s.dataDir + ")");
    }

    // ---------------------------------------------------------------- routes

    /** Registers an exact path, e.g. route("POST", "rest/login", h). A trailing slash may be given or not. */
    public void route(String method, String path, Handler handler) {
        String p = normalise(path);
        String key = method.toUpperCase(Locale.ROOT) + " " + p;
        if (exact.putIfAbsent(key, new Route(method.toUpperCase(Locale.ROOT), p, handler, true)) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
    }

    /**
     * Registers a path prefix for path parameters, e.g. prefix("GET", "rest/audio-list/", h); the
     * handler reads the remainder with {@link Request#rest()}. The longest matching prefix wins;
     * exact routes win over prefixes.
     */
    public void prefix(String method, String pathPrefix, Handler handler) {
        prefix(method, pathPrefix, handler, true);
    }

    private void prefix(String method, String pathPrefix, Handler handler, boolean locked) {
        String p = normalise(pathPrefix);
        synchronized (prefixes) {
            for (Route r : prefixes) {
                if (r.method.equalsIgnoreCase(method) && r.path.equals(p)) {
                    throw new IllegalStateException("prefix registered twice: " + method + " " + p);
                }
            }
            prefixes.add(new Route(method.toUpperCase(Locale.ROOT), p, handler, locked));
            prefixes.sort((a, b) -> b.path.length() - a.path.length());
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // The raw request target: URI.toString() keeps it as sent, so "//rest/x" is not taken for
        // an authority.
        String target = ex.getRequestURI().toString();
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        String rawQuery = q < 0 ? "" : target.substring(q + 1);
        String path = normalise(percentDecode(rawPath));

        Reply reply;
        try {
            Route route = exact.get(method + " " + path);
            String rest = "";
            if (route == null) {
                synchronized (prefixes) {
                    for (Route r : prefixes) {
                        if (r.method.equals(method) && (path + "/").startsWith(r.path + "/")) {
                            route = r;
                            rest = path.length() > r.path.length() ? path.substring(r.path.length() + 1) : "";
                            break;
                        }
                    }
                }
            }
            if (route == null) {
                reply = reply(404, 404, "No such endpoint: " + path, null);
            } else {
                Request req = new Request(rest, parseQuery(rawQuery), parseBody(ex), ex.getRequestHeaders());
                if (route.locked) {
                    synchronized (store) {
                        reply = route.handler.handle(req);
                    }
                } else {
                    reply = route.handler.handle(req);
                }
                if (reply == null) reply = reply(500, 500, "Handler gave no reply", null);
            }
        } catch (BadRequest e) {
            reply = reply(400, 400, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = reply(500, 500, "Stand-in server error: " + e, null);
        }
        System.out.println("[stand-in] " + method + " " + path + " -> " + reply.httpStatus);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.httpStatus, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String m) { super(m); }
    }

    private static JsonObject parseBody(HttpExchange ex) throws IOException, BadRequest {
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new BadRequest("Body is not a JSON object");
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("Malformed JSON body");
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    /** Runs of "/" made one; no leading or trailing "/". */
    static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** %XX decoding for a path ("+" stays "+"); bad escapes are kept as they are. */
    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- replies

    /** HTTP 200, {"status": 200, "message": "Success", "result": result}. */
    public static Reply ok(Object result) {
        return reply(200, "Success", result);
    }

    /** HTTP 200, {"status": status, "message": message, "result": result}; result may be null. */
    public static Reply reply(int status, String message, Object result) {
        return reply(200, status, message, result);
    }

    /** The envelope with another HTTP code. */
    public static Reply reply(int httpStatus, int status, String message, Object result) {
        JsonObject env = new JsonObject();
        env.addProperty("status", status);
        env.addProperty("message", message == null ? "" : message);
        env.add("result", toJson(result));
        return Reply.json(httpStatus, env);
    }

    /** HTTP 401 with an envelope status 401: only for the callers that act on the HTTP code (server-api.md). */
    public static Reply unauthorizedHttp() {
        return reply(401, 401, "You are not authorized to use this account.", null);
    }

    /** HTTP 200 with an envelope status 401 and a message: for every other Basic-auth caller. */
    public static Reply unauthorized() {
        return reply(200, 401, "You are not authorized to use this account.", null);
    }

    /** Gson tree of any value (JsonElement passes through; null gives JSON null). */
    public static JsonElement toJson(Object value) {
        if (value == null) return com.google.gson.JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    // ---------------------------------------------------------------- store

    /** The whole store; also the lock every JSON handler already holds. */
    public JsonObject store() { return store; }

    /** The array under {@code key}, created empty when absent. */
    public JsonArray collection(String key) {
        synchronized (store) {
            JsonElement e = store.get(key);
            if (e == null || !e.isJsonArray()) {
                JsonArray a = new JsonArray();
                store.add(key, a);
                return a;
            }
            return e.getAsJsonArray();
        }
    }

    /**
     * The first object of a collection whose member {@code key} equals {@code value} (numbers
     * compare by value, so 5, 5.0 and "5" match; strings exactly), or null.
     */
    public JsonObject find(String collection, String key, Object value) {
        if (value == null) return null;
        synchronized (store) {
            for (JsonElement e : collection(collection)) {
                if (e.isJsonObject() && same(e.getAsJsonObject().get(key), value)) return e.getAsJsonObject();
            }
            return null;
        }
    }

    /** Every object of a collection whose member {@code key} equals {@code value}. */
    public List<JsonObject> findAll(String collection, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : collection(collection)) {
                if (e.isJsonObject() && same(e.getAsJsonObject().get(key), value)) found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** One more than the largest numeric {@code idKey} in the collection (1 when empty). */
    public long nextId(String collection, String idKey) {
        long max = 0;
        synchronized (store) {
            for (JsonElement e : collection(collection)) {
                if (!e.isJsonObject()) continue;
                JsonElement id = e.getAsJsonObject().get(idKey);
                try {
                    if (id != null && id.isJsonPrimitive()) max = Math.max(max, id.getAsLong());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max + 1;
    }

    static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull() || value == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (value instanceof Number) {
            try {
                return Double.parseDouble(p.getAsString().trim()) == ((Number) value).doubleValue();
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        if (value instanceof Boolean) return p.isBoolean() && p.getAsBoolean() == (Boolean) value;
        return p.getAsString().equals(value.toString());
    }

    /** A string member, or null when missing or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void loadData() throws IOException {
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path p : ds) files.add(p);
        }
        files.sort(null);
        for (Path f : files) {
            JsonElement e;
            try {
                e = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8));
            } catch (RuntimeException ex) {
                throw new IOException("bad JSON in " + f + ": " + ex.getMessage(), ex);
            }
            if (!e.isJsonObject()) throw new IOException(f + " is not a JSON object");
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement have = store.get(m.getKey());
                JsonElement add = m.getValue();
                if (have != null && have.isJsonArray() && add.isJsonArray()) {
                    have.getAsJsonArray().addAll(add.getAsJsonArray());
                } else {
                    store.add(m.getKey(), add);
                }
            }
        }
    }

    // ---------------------------------------------------------------- auth and OTP

    /**
     * The user named by {@code Authorization: Basic base64(mobile:ANDROID_ID)}, when that user's
     * last sign-in ({@code uniqueDeviceId}) was from that device; otherwise null. The caller then
     * answers {@link #unauthorizedHttp()} or {@link #unauthorized()} (see server-api.md).
     */
    public JsonObject basicAuthUser(Request req) {
        String h = req.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) return null;
        String mobile = decoded.substring(0, colon).trim();
        String device = decoded.substring(colon + 1);
        synchronized (store) {
            JsonObject user = find("users", "mobile", mobile);
            String last = str(user, "uniqueDeviceId");
            return last != null && !last.isEmpty() && last.equals(device) ? user : null;
        }
    }

    /**
     * The SMS gateway stand-in: makes a random 6-digit OTP for {@code mobile}, writes
     * "OTP for <mobile>: <otp>" to the log and keeps it for {@link #lastOtp}.
     */
    public String issueOtp(String mobile) {
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return otp;
    }

    /** The last OTP "sent" to {@code mobile}, or null. */
    public String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** A random token (32 hex characters) for sessions. */
    public static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---------------------------------------------------------------- media files

    private static final Map<String, String> TYPES = Map.of("png", "image/png", "mp3", "audio/mpeg", "mp4", "video/mp4");

    /** getImage/{name}/image, getAudio/{file}/audio, getVideo/{file}/video from data/files/. */
    private Reply file(Request req) throws IOException {
        String rest = req.rest();
        int slash = rest.lastIndexOf('/');
        if (slash >= 0 && rest.substring(slash + 1).matches("image|audio|video")) rest = rest.substring(0, slash);
        Path dir = dataDir.resolve("files");
        Path f = resolveFile(dir, rest);
        if (f == null) return reply(404, 404, "No such file: " + rest, null);
        String name = f.getFileName().toString();
        int dot = name.lastIndexOf('.');
        String type = TYPES.getOrDefault(dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT),
                "application/octet-stream");
        return new Reply(200, type, Files.readAllBytes(f));
    }

    /** The file {@code name} inside {@code dir}, or the only file named {@code name.<ext>}; null if none. */
    private static Path resolveFile(Path dir, String name) throws IOException {
        if (name.isEmpty() || !Files.isDirectory(dir)) return null;
        Path f = dir.resolve(name).normalize();
        if (!f.startsWith(dir)) return null;
        if (Files.isRegularFile(f)) return f;
        Path parent = f.getParent();
        if (parent == null || !Files.isDirectory(parent)) return null;
        Path only = null;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(parent)) {
            for (Path p : ds) {
                if (Files.isRegularFile(p) && p.getFileName().toString().startsWith(f.getFileName() + ".")) {
                    if (only != null) return null;
                    only = p;
                }
            }
        }
        return only;
    }
}
