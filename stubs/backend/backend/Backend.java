/*
 * Stand-in for the app's backend server: the LW.ashx form-POST endpoint (and the SMS gateway behind
 * GetCode) plus the static files under /API6/. Every reply is computed from an in-memory store loaded
 * from one data file, stubs/backend/data.json (system property backend.data overrides the path).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {

    /** One operation, selected by the form field methodname ("" for the request without one). */
    public interface Handler {
        JsonObject handle(Req r);
    }

    /** The form fields of one request; a missing key reads as "". */
    public static final class Req {
        final Map<String, String> form = new HashMap<>();

        public String get(String key) {
            return form.getOrDefault(key, "");
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Thrown by a handler (e.g. through auth) to answer at once with this reply. */
    public static final class Reply extends RuntimeException {
        final JsonObject reply;

        public Reply(JsonObject reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final File API6 = new File("stubs/backend/API6");
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;
    private JsonObject store;
    private Integer updateVersion;
    private int uploadSeq;

    private Backend(int port) throws IOException {
        // Each area registers its methodnames here.
        AccountApi.register(this);
        HaulwayApi.register(this);
        DemandApi.register(this);
        PublishApi.register(this);
        NoticeApi.register(this);
        OrderApi.register(this);
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
        System.out.println("backend stand-in: http://127.0.0.1:" + b.port() + "/API6/LW.ashx");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the data file and forgets uploads, sent codes and a raised update version. */
    public synchronized void reset() {
        try {
            File f = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
            store = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), UTF_8)).getAsJsonObject();
            relativeTimes(store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        uploads.clear();
        updateVersion = null;
    }

    /** The last SMS code "sent" to phone (GetCode), or null. */
    public synchronized String lastCode(String phone) {
        String code = null;
        for (JsonObject c : rows("codes", c -> str(c, "phone").equals(phone))) code = str(c, "code");
        return code;
    }

    /** Makes the update file announce this lastVerCode (until reset). */
    public synchronized void setUpdateVersion(int code) {
        updateVersion = code;
    }

    /** Keeps an uploaded file until reset; returns its path under /API6 (with a leading /, as LookPath). */
    public synchronized String upload(byte[] bytes, String ext) {
        String path = "/upload/" + (++uploadSeq) + "." + ext;
        uploads.put(path, bytes);
        return path;
    }

    public void on(String methodname, Handler h) {
        handlers.put(methodname, h);
    }

    // ---- store helpers: the data file is one JSON object holding one array per collection ----

    /** The collection's rows (created empty if the data file has none). */
    public synchronized JsonArray table(String name) {
        if (!store.has(name)) store.add(name, new JsonArray());
        return store.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(table)) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    /** The first row whose key equals value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> l = rows(table, o -> str(o, key).equals(value));
        return l.isEmpty() ? null : l.get(0);
    }

    /** 1 + the largest numeric id in the collection. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table, o -> str(o, key).matches("\\d+"))) max = Math.max(max, Long.parseLong(str(o, key)));
        return String.valueOf(max + 1);
    }

    /** The user of phone (or user_id when no phone is sent) + token; else answers 401. */
    public JsonObject auth(Req r) {
        String t = r.get("token");
        JsonObject u = r.get("phone").isEmpty() ? find("users", "user_id", r.get("user_id"))
                : find("users", "user_phone", r.get("phone"));
        if (u == null || t.isEmpty() || !t.equals(str(u, "user_token"))) throw new Reply(fail(401, "您的账号已经在别处登录，请重新登录"));
        return u;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A row from key/value pairs. */
    public static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Page pageindex (1-based) of pagesize rows. */
    public static JsonArray page(List<JsonObject> rows, Req r) {
        int size = Math.max(1, r.getInt("pagesize", 10)), from = (Math.max(1, r.getInt("pageindex", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) a.add(rows.get(i));
        return a;
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Sorts the rows by the time key, newest first (times are yyyy-MM-dd HH:mm:ss). */
    public static List<JsonObject> newest(List<JsonObject> l, String timeKey) {
        l.sort(Comparator.comparing((JsonObject o) -> str(o, timeKey)).reversed());
        return l;
    }

    /** Replaces every string "now+N" / "now-N" (N minutes) in the loaded data by that time, yyyy-MM-dd HH:mm:ss. */
    static JsonElement relativeTimes(JsonElement e) {
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, relativeTimes(e.getAsJsonArray().get(i)));
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) kv.setValue(relativeTimes(kv.getValue()));
        else if (e.isJsonPrimitive() && e.getAsString().matches("now[+-]\\d+"))
            return new JsonPrimitive(LocalDateTime.now().plusMinutes(Long.parseLong(e.getAsString().substring(3))).format(TIME));
        return e;
    }

    // ---- replies: {"rescode":..,"msg":..,"data":..}; data left out when null ----

    public static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject ok(String msg, Object data) {
        return reply(200, msg, data);
    }

    public static JsonObject ok(Object data) {
        return reply(200, "成功", data);
    }

    public static JsonObject fail(int code, String msg) {
        return reply(code, msg, null);
    }

    // ---- HTTP ----

    JsonObject call(Req r) {
        Handler h = handlers.get(r.get("methodname"));
        if (h == null) return fail(303, "未知的方法：" + r.get("methodname"));
        try {
            return h.handle(r);
        } catch (Reply e) {
            return e.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(400, "服务器错误：" + e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.equals("/kdx/index.php/api/user/useraboutus")) path = "/API6/about/aboutus.html"; // ApiConfig.AboutUsURL
            if (path.equalsIgnoreCase("/API6/LW.ashx")) {
                Req r = new Req();
                for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.form.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
                byte[] json;
                synchronized (this) { // the reply may hold live rows: serialized before another handler runs
                    json = GSON.toJson(call(r)).getBytes(UTF_8);
                }
                send(ex, 200, "application/json; charset=utf-8", json);
                return;
            }
            byte[] body = path.startsWith("/API6/") && !path.contains("..") ? file(path.substring(5), ex.getRequestHeaders().getFirst("Host")) : null;
            if (body == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            else send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream", body);
        }
    }

    /** A file under /API6 (path starts with /): an upload, or one under stubs/backend/API6. */
    private synchronized byte[] file(String path, String host) throws IOException {
        if (uploads.containsKey(path)) return uploads.get(path);
        File f = new File(API6, path);
        if (!f.isFile()) return null;
        byte[] b = Files.readAllBytes(f.toPath());
        if (!path.equals("/app_update/android_update_user.txt")) return b;
        JsonObject o = JsonParser.parseString(new String(b, UTF_8)).getAsJsonObject();
        if (updateVersion != null) o.addProperty("lastVerCode", updateVersion);
        if (str(o, "apkUrl").startsWith("/")) o.addProperty("apkUrl", "http://" + host + str(o, "apkUrl"));
        return GSON.toJson(o).getBytes(UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
