// Replaces the app's backend server (the HTTP API of shared/inventory/api.md) with a small local one:
// JDK HttpServer, the {code, msg, data} envelope, routing by path only (the app's dozen placeholder
// hosts all mean this server), an in-memory Store seeded from server/seed.json, uploads and exports
// served back at the relative paths the answers give.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Runs one HttpServer on loopback with a single context. exchange serves upload and export paths
 * from files in a temp directory, draws placeholder and QR PNGs, and passes every other path to
 * api. api looks up a Route by exact path, runs it while holding the store's lock, and wraps the
 * result or a Fail in the envelope; an unknown path gets HTTP 404. Req parses the query, then a
 * form, JSON or multipart body, into one string map, keeping non-string JSON values as JSON text.
 * A missing or non-numeric number parameter reads as 0, and page() is at least 1.
 */
public final class Backend {

    /** One endpoint: returns the envelope's data (or a Reply to set msg too); throws Fail for code != 1. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    final Path files;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on http://127.0.0.1:" + b.port());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                b.stop();
            } catch (IOException ignored) {
            }
        }));
    }

    /** Starts a server on the loopback interface; port 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        store = Store.seed();
        files = Files.createTempDirectory("backend-files");
        AccountApi.register(this);
        CommonApi.register(this);
        HomeApi.register(this);
        AdvisoryApi.register(this);
        OrderApi.register(this);
        ConsultantOrderApi.register(this);
        OnboardingApi.register(this);
        ArticleApi.register(this);
        StudioApi.register(this);
        WalletApi.register(this);
        MessageApi.register(this);
        MyApi.register(this);
        EvaluationApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and deletes the files it stored. */
    public void stop() throws IOException {
        http.stop(0);
        try (Stream<Path> all = Files.walk(files)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** Stores a file under files/dir and returns the relative path it is served at. */
    String saveFile(String dir, String name, byte[] bytes) throws IOException {
        Path d = Files.createDirectories(files.resolve(dir));
        Files.write(d.resolve(name), bytes);
        return "/" + dir + "/" + name;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") || path.startsWith("/exports/")) {
                Path f = files.resolve(path.substring(1)).normalize();
                if (f.startsWith(files) && Files.isRegularFile(f)) send(ex, 200, type(path), Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/seed/")) {
                send(ex, 200, "image/png", placeholder(path));
            } else if (path.startsWith("/qrcode/")) {
                send(ex, 200, "image/png", qr(path.substring(8).replace(".png", "").replace('_', ':')));
            } else {
                api(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Map<String, Object> env = new LinkedHashMap<>();
        Route route = routes.get(path);
        int status = 200;
        if (route == null) {
            status = 404;
            env.put("code", 404);
            env.put("msg", "接口不存在");
        } else {
            Req r = new Req(this, ex);
            try {
                Object data;
                synchronized (store) {
                    data = route.handle(r);
                }
                String msg = "操作成功";
                if (data instanceof Reply) {
                    msg = ((Reply) data).msg;
                    data = ((Reply) data).data;
                }
                env.put("code", 1);
                env.put("msg", msg);
                if (data != null) env.put("data", data);
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("msg", f.getMessage());
            }
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static String type(String path) {
        if (path.endsWith(".csv")) return "text/csv; charset=utf-8";
        String t = URLConnection.guessContentTypeFromName(path);
        return t == null ? "application/octet-stream" : t;
    }

    /** A solid square in a colour taken from the name: the seed's pictures. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        return png(img);
    }

    private static byte[] qr(String content) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers the areas share ----

    static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    static Reply reply(String msg, Object data) {
        return new Reply(msg, data);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** PAGE_DATA: {total, per_page, current_page, last_page, data}. */
    static Map<String, Object> pageData(List<?> all, int page) {
        return obj("total", all.size(), "per_page", PAGE_SIZE, "current_page", page,
                "last_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE), "data", slice(all, page));
    }

    /** PAGE_ROWS: {total, limit, rows}. */
    static Map<String, Object> pageRows(List<?> all, int page) {
        return obj("total", all.size(), "limit", PAGE_SIZE, "rows", slice(all, page));
    }

    /** The request: query, form, multipart or JSON parameters, the token header, an uploaded file. */
    static final class Req {
        final Backend backend;
        final Store store;
        final String token;
        final String host;
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        String fileName;

        Req(Backend backend, HttpExchange ex) throws IOException {
            this.backend = backend;
            store = backend.store;
            String t = ex.getRequestHeaders().getFirst("token");
            token = t == null ? "" : t;
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "127.0.0.1:" + backend.port() : h;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || body.length == 0) return;
            if (ct.startsWith("multipart/form-data")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (ct.startsWith("application/json")) {
                Map<String, Object> m = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Object>>() {}.getType());
                if (m != null) m.forEach((k, v) -> params.put(k, v instanceof String ? (String) v : GSON.toJson(v)));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\""), fname = Pattern.compile("filename=\"([^\"]*)\"");
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int headEnd = indexOf(body, blank, start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher n = name.matcher(head), f = fname.matcher(head);
                if (f.find()) {
                    file = content;
                    fileName = f.group(1);
                } else if (n.find()) {
                    params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** The parameter, "" when missing. */
        String s(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        /** The parameter, or the old value when it was not sent (OkGo drops null values). */
        String s(String k, String old) {
            return params.containsKey(k) ? params.get(k) : old;
        }

        int i(String k, int old) {
            return params.containsKey(k) ? i(k) : old;
        }

        int i(String k) {
            return (int) d(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, i("page"));
        }

        /** The token's user, or 401 (the app then logs out). */
        Store.User user() {
            Store.User u = store.byToken(token);
            if (u == null) throw new Fail(401, "登录已过期，请重新登录");
            return u;
        }

        /** The token's user on public screens, or null. */
        Store.User optUser() {
            return store.byToken(token);
        }

        Store.User consultant() {
            Store.User u = user();
            if (u.type != 2) throw fail("仅咨询师可操作");
            return u;
        }
    }
}
