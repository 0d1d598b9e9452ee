// Stand-in for the apps' HTTP API server: routing, parsing (form, multipart, KT-TOKEN cookie), JSON replies.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the answer's data object, or throws ApiError. */
    public interface Api {
        Object handle(Req r) throws ApiError;
    }

    /** An answer with error != "0". */
    public static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        public final String error;

        public ApiError(String error, String message) {
            super(message);
            this.error = error;
        }

        public ApiError(String message) {
            this("1", message);
        }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    /** One parsed API request. */
    public static class Req {
        public final String api;
        public JsonObject data = new JsonObject();
        public final Map<String, List<Upload>> files = new HashMap<>();
        public State.Member member;
        public String message = "操作成功";
        String setCookie;

        Req(String api) {
            this.api = api;
        }

        /** The data field as text ("" when absent or null). */
        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        public State.Member member() throws ApiError {
            if (member == null) {
                throw new ApiError("101", "请先登录");
            }
            return member;
        }

        public List<Upload> files(String field) {
            List<Upload> l = files.get(field);
            return l == null ? new ArrayList<Upload>() : l;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Api> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new State("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        AppHandlers.register(routes, state);
        ShopHandlers.register(routes, state);
        MemberHandlers.register(routes, state);
        AddressHandlers.register(routes, state);
        OrderHandlers.register(routes, state);
        PaymentHandlers.register(routes, state);
        WebPages.register(routes, state);
        WaimaiHandlers.register(routes, state);
        HomeHandlers.register(routes, state);
        MallHandlers.register(routes, state);
        PageHandlers.register(routes, state);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return state.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.url() + " (member 13800138000 / 123456)");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                sendJson(ex, 404, answer("404", "接口不存在", null));
                return;
            }
            Req r = new Req(path);
            String out;
            synchronized (state) {
                state.requests.merge(path, 1, Integer::sum);
                try {
                    parse(ex, body, r);
                    Object data = api.handle(r);
                    out = answer("0", r.message, data);
                } catch (ApiError e) {
                    out = answer(e.error, e.getMessage(), null);
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "KT-TOKEN=" + r.setCookie + "; Path=/");
            }
            System.out.println("POST " + path + " " + r.data + " -> " + out.substring(0, Math.min(200, out.length())));
            sendJson(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, answer("500", "服务器错误", null));
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        byte[] file;
        String html;
        synchronized (state) {
            file = state.file(path);
            html = file == null ? AppHandlers.page(state, path, ex.getRequestURI().getQuery()) : null;
            if (file == null && html == null) {
                html = WebPages.page(state, path, ex.getRequestURI().getQuery());
            }
        }
        if (file != null) {
            String type = path.endsWith(".png") ? "image/png"
                    : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, file);
        } else if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String answer(String error, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("message", message);
        m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return GSON.toJson(m);
    }

    private void parse(HttpExchange ex, byte[] body, Req r) throws ApiError {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && "KT-TOKEN".equals(kv[0])) {
                    State.Member m = state.byToken(kv[1].trim());
                    if (m != null) {
                        r.member = m;
                    }
                }
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String data = null;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1");
            data = multipart(body, boundary, r);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && "data".equals(decode(kv[0]))) {
                    data = decode(kv[1]);
                }
            }
        }
        if (data != null && !data.trim().isEmpty() && !"null".equals(data.trim())) {
            try {
                r.data = JsonParser.parseString(data).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError("数据格式错误");
            }
        }
    }

    /** Splits a multipart body: file parts go to r.files, the "data" field is returned. */
    private static String multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String data = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = next - 2 >= from ? next - 2 : from;
                byte[] content = java.util.Arrays.copyOfRange(body, from, to);
                String name = head.replaceAll("(?is)^.*?\\bname=\"([^\"]*)\".*$", "$1");
                if (head.contains("filename=")) {
                    Upload u = new Upload();
                    u.filename = head.replaceAll("(?is)^.*filename=\"([^\"]*)\".*$", "$1");
                    u.bytes = content;
                    List<Upload> l = r.files.get(name);
                    if (l == null) {
                        l = new ArrayList<>();
                        r.files.put(name, l);
                    }
                    l.add(u);
                } else if ("data".equals(name)) {
                    data = new String(content, StandardCharsets.UTF_8);
                }
            }
            pos = next;
        }
        return data;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }
}
