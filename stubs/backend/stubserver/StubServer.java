/*
 * Stand-in for the app's backend (game_app/*.php and admin/*.php), for local runs and tests.
 * StubServer: the HTTP side (JDK HttpServer): request parsing, routing to Handler, JSON replies.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings (system property, else environment variable):
 * backend.port / BACKEND_PORT (main only; default 8080), backend.host / BACKEND_HOST (bind address,
 * default loopback), backend.admin.user / BACKEND_ADMIN_USER and backend.admin.password /
 * BACKEND_ADMIN_PASSWORD (the admin account for admin/admin_login_api.php; none when unset).
 * No auth header or signature is checked. Only the last two path segments route a request
 * ("/x/game_app/login.php" is game_app/login.php); the host is ignored. "/" answers 200.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (d, t, c) ->
                    d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15 ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d))
            .create();

    private final Store store = new Store();
    private final Handler handler = new Handler(store);
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    public StubServer(int port) {
        try {
            String host = setting("backend.host", "BACKEND_HOST");
            InetAddress addr = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
            server = HttpServer.create(new InetSocketAddress(addr, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        String user = setting("backend.admin.user", "BACKEND_ADMIN_USER");
        String pass = setting("backend.admin.password", "BACKEND_ADMIN_PASSWORD");
        if (user != null && pass != null) store.addAdmin(user, pass, user);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The bound port (useful with port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8080/" */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public static void main(String[] args) {
        String p = setting("backend.port", "BACKEND_PORT");
        StubServer s = new StubServer(p == null ? 8080 : Integer.parseInt(p.trim()));
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub backend listening on " + s.baseUrl());
    }

    static String setting(String prop, String env) {
        String v = System.getProperty(prop);
        if (v == null || v.isEmpty()) v = System.getenv(env);
        return v == null || v.isEmpty() ? null : v;
    }

    // ---------------------------------------------------------------- HTTP

    /** One parsed request: route key such as "game_app/login.php", flat params, uploaded files. */
    static final class Req {
        String route;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
    }

    static final class Upload {
        String filename, contentType;
        byte[] bytes;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String json;
        try {
            Req req = parse(ex);
            if (req.route.isEmpty()) {
                json = GSON.toJson(Handler.obj("status", "ok", "message", "Stub backend is running"));
            } else {
                json = handler.handle(req);
                if (json == null) {
                    code = 404;
                    json = GSON.toJson(Handler.obj("status", "error", "message", "Unknown endpoint: " + req.route));
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            json = GSON.toJson(Handler.obj("status", "error", "message", "Server error: " + e));
            e.printStackTrace();
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath();
        String[] segs = path.replaceAll("/+$", "").split("/");
        r.route = segs.length >= 2 ? (segs[segs.length - 2] + "/" + segs[segs.length - 1]) : "";
        if (segs.length == 2) r.route = segs[1];
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) { raw = readAll(in); }
        if (raw.length == 0) return r;
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (ct.contains("multipart/form-data")) {
            parseMultipart(raw, ct, r);
            return r;
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException bad) {
                r.params.put("_bad_json", "1");
            }
        } else {
            parseForm(text, r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v); // raw values such as "LOSS To WINE" or a stray '%'
            }
        }
    }

    private static void parseMultipart(byte[] body, String ct, Req r) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String b = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > end) { pos = next; continue; }
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.filename = filename;
                    u.bytes = content;
                    for (String line : headers.split("\r\n"))
                        if (line.toLowerCase().startsWith("content-type:")) u.contentType = line.substring(13).trim();
                    r.files.put(name, u);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
