/*
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server that keeps
 * real state in memory and answers each app.php?c=..&a=.. call in the shape the app reads:
 * {"result":1|0,"status":"y"|"n","msg":"..","info":"..","data":..}.
 * Each area registers its calls from its own class (Accounts, Home, Babies, Care, Music, Devices);
 * catalogues come from the files in stubs/server/data (images under /resource/img/, songs under /resource/audio/, the app's APK under /resource/download/, the product video under /resource/video/). SMS codes are printed here.
 * Run: java -cp target/test-classes stubs.server.Backend [port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    /** One call's handler: reads the request, answers with a reply. */
    public interface Action {
        Reply handle(Request request) throws Exception;
    }

    /** A form call: its fields, its session, and any uploaded file. */
    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public Map<String, String> session;
        public byte[] file;
        public String fileName;

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** An answer: result 1 / status "y" when ok. */
    public static class Reply {
        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        String text;

        /** A bare text answer instead of JSON. */
        public static Reply text(String text) {
            Reply r = make(1, "y", "操作成功", "");
            r.text = text;
            return r;
        }

        public static Reply ok(Object data) {
            return make(1, "y", "操作成功", data);
        }

        public static Reply fail(String msg) {
            return make(0, "n", msg, "");
        }

        public static Reply make(int result, String status, String msg, Object data) {
            Reply r = new Reply();
            r.body.put("result", result);
            r.body.put("status", status);
            r.body.put("msg", msg);
            r.body.put("info", msg);
            r.body.put("data", data);
            return r;
        }

        public Reply with(String key, Object value) {
            body.put(key, value);
            return this;
        }
    }

    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
    public final Store store = new Store();

    private Backend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        Accounts.register(this);
        Home.register(this);
        Babies.register(this);
        Care.register(this);
        Music.register(this);
        Devices.register(this);
        http.start();
    }

    /** Starts a backend on 127.0.0.1; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of c=..&a=.. (the action name is matched without regard to case). */
    public void on(String c, String a, Action action) {
        actions.put(key(c, a), action);
    }

    private static String key(String c, String a) {
        return (c + "/" + a).toLowerCase(Locale.ROOT);
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/") || path.startsWith("/resource/")) {
                byte[] img = store.uploads.get(path);
                File file = new File(Store.dataDir(), (path.startsWith("/resource/audio/") ? "audio/"
                        : path.startsWith("/resource/download/") ? "download/"
                        : path.startsWith("/resource/video/") ? "video/" : "img/")
                        + path.substring(path.lastIndexOf('/') + 1));
                if (path.startsWith("/resource/")) img = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (img == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                out = img;
                type = path.startsWith("/upload/") ? "image/jpeg" : path.endsWith(".mp3") ? "audio/mpeg"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.endsWith(".mp4") ? "video/mp4" : "image/png";
            } else {
                Request req = new Request();
                parseForm(ex.getRequestURI().getRawQuery(), req.params);
                byte[] body = readAll(ex.getRequestBody());
                String ctype = ex.getRequestHeaders().getFirst("Content-Type");
                if (ctype != null && ctype.startsWith("multipart/form-data")) {
                    parseMultipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), req);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), req.params);
                }
                req.session = session(ex);
                Action action = actions.get(key(req.get("c"), req.get("a")));
                Reply reply;
                if (action == null) {
                    reply = Reply.fail("未知接口 " + req.get("c") + "/" + req.get("a"));
                } else {
                    synchronized (store) {
                        reply = action.handle(req);
                    }
                }
                log(req.get("c") + "/" + req.get("a") + " -> " + reply.body.get("status"));
                if (reply.text != null) type = "text/plain; charset=utf-8";
                out = (reply.text != null ? reply.text : Json.write(reply.body)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = Json.write(Reply.fail("服务器错误: " + e).body).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Map<String, String> session(HttpExchange ex) {
        String id = null;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SESSID")) id = kv[1];
                }
            }
        }
        synchronized (sessions) {
            if (id == null || !sessions.containsKey(id)) {
                id = UUID.randomUUID().toString();
                sessions.put(id, new HashMap<String, String>());
                ex.getResponseHeaders().add("Set-Cookie", "SESSID=" + id + "; Path=/");
            }
            return sessions.get(id);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                req.fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                req.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + b.url());
    }
}
