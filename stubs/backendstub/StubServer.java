package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (see TodoBackend for the endpoints): a small HTTP server on
 * 127.0.0.1 that answers the app's form POSTs to todoList/*, takes the Qiniu SDK's form upload at
 * /qiniu/upload and serves the stored files at /files/KEY. Everything lives in memory. SMS codes
 * are printed to System.out instead of being sent; tests read them with {@link #smsCode}.
 */
public class StubServer {

    private static StubServer shared;

    private final HttpServer http;
    private final ExecutorService pool;
    private final TodoBackend backend;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backendstub");
            t.setDaemon(true);
            return t;
        });
        backend = new TodoBackend(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** The server of this class loader, started on a port the OS picks at the first call. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen: " + e, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    // ---- test-only calls (no HTTP route reaches these) ----

    /** The last SMS code issued to this phone number, or null. */
    public String smsCode(String phoneNumber) {
        return backend.smsCode(phoneNumber);
    }

    public void setVip(int userId, boolean vip) {
        backend.setVip(userId, vip);
    }

    /** Sets one value of getConfig's answer (versionCode, activityGiftOpen, priceMonth, ...); reset restores the defaults. */
    public void setConfig(String name, Object value) {
        backend.setConfig(name, value);
    }

    /** The user's orders, paid or not, as a JSON array (the history route lists paid ones only). */
    public String orders(int userId) {
        return backend.orders(userId);
    }

    /** Marks the order with this number (eveOrder) paid now, as a payment would; grants no membership. */
    public void markOrderPaid(String orderNumber) {
        backend.markOrderPaid(orderNumber);
    }

    /** Dates an account's sign-up back, as for an account made that long ago (no route can). */
    public void setCreateTime(int userId, long createTime) {
        backend.setCreateTime(userId, createTime);
    }

    /** A WeChat id bound before (binding itself is refused here), so that unbinding has something to clear. */
    public void setWechatId(int userId, String weChatId) {
        backend.setWechatId(userId, weChatId);
    }

    /** The user id of an account name or a bound phone number, or 0. */
    public int userIdOf(String accountOrPhone) {
        return backend.userIdOf(accountOrPhone);
    }

    /** A login QR string as the desktop client would show it, waiting to be scanned. */
    public String newQrCode(String deviceType) {
        return backend.newQrCode(deviceType);
    }

    public void reset() {
        backend.reset();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/todoList/")) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                String json = backend.handle(path.substring("/todoList/".length()), params, ip);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/qiniu/upload") && "POST".equals(ex.getRequestMethod())) {
                Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                String[] answer = backend.upload(parts);
                ex.getResponseHeaders().set("X-Reqid", "stub" + System.nanoTime());
                send(ex, Integer.parseInt(answer[0]), "application/json", answer[1].getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] file = backend.file(URLDecoder.decode(path.substring(7), "UTF-8"));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    boolean jpeg = file.length > 1 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
                    send(ex, 200, jpeg ? "image/jpeg" : "application/octet-stream", file);
                }
            } else if (path.startsWith("/school/")) {
                String html = backend.schoolPage(path.substring(8));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** multipart/form-data: part name to raw bytes (text fields are UTF-8). */
    static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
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
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    int from = headEnd + 4;
                    int to = next - 2; // the CRLF before the delimiter
                    byte[] value = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
