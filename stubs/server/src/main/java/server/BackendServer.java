package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for this product's backend: the HTTP API under .../szapi/ that the app's Volley client
 * (http/API) and Retrofit services (api/*Service) call. Everything is kept in memory, seeded from
 * stubs/server/seed.json; every answer is computed from that state and the request.
 * Envelope: {"code":200,"msg":..,"data":..,"page":{..}}; a refusal carries another code and a message.
 * The areas (Accounts, Home, Catalogue, Orders, Wallet) register their paths in the constructor.
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    private static BackendServer running;

    /** The API base, e.g. http://127.0.0.1:18080/szapi/ (property fennono.server). */
    public final String base;
    final JsonObject db;
    private final JsonObject seq = new JsonObject();
    private final String prefix;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> down = ConcurrentHashMap.newKeySet();

    interface Route {
        Object serve(Req r);
    }

    /** A refusal: answered as {"code":code,"msg":msg,"data":null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer(System.getProperty("fennono.server", "http://127.0.0.1:18080/szapi/"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        System.out.println("stand-in backend listening at " + start().base);
    }

    private BackendServer(String url) throws IOException {
        base = url.endsWith("/") ? url : url + "/";
        URI uri = URI.create(base);
        prefix = uri.getPath();
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        db = JsonParser.parseString(seed.replace("@/", base)).getAsJsonObject();
        relativeTimes(db, false);
        Accounts.install(this);
        Home.install(this);
        Catalogue.install(this);
        Orders.install(this);
        Wallet.install(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Seed times under keys "*_time" and "at" below 1e9 (0 = unset) are seconds relative to now. */
    private static void relativeTimes(JsonElement e, boolean timeKey) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                boolean tk = en.getKey().endsWith("_time") || en.getKey().equals("at");
                if (tk && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsLong() != 0 && Math.abs(v.getAsLong()) < 1e9) {
                    en.setValue(GSON.toJsonTree(now() + v.getAsLong()));
                } else {
                    relativeTimes(v, tk);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (timeKey && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && Math.abs(v.getAsLong()) < 1e9) {
                    a.set(i, GSON.toJsonTree(now() + v.getAsLong()));
                } else {
                    relativeTimes(v, false);
                }
            }
        }
    }

    void on(String path, Route r) {
        routes.put(path, r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/")) {
                reply(ex, 200, "application/json; charset=utf-8", "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rel = path.startsWith(prefix) ? path.substring(prefix.length()) : null;
            if (rel != null && (rel.startsWith("files/") || rel.startsWith("img/"))) {
                byte[] b = rel.startsWith("img/") ? files.computeIfAbsent(rel, BackendServer::placeholder) : files.get(rel);
                if (b == null) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    reply(ex, 200, rel.endsWith(".png") ? "image/png" : rel.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", b);
                }
                return;
            }
            if (rel != null && down.contains(rel)) {
                reply(ex, 500, "text/plain", new byte[0]);
                return;
            }
            JsonObject env = new JsonObject();
            Route route = rel == null ? null : routes.get(rel);
            Req r = new Req(this, ex);
            try {
                if (route == null) {
                    throw new Fail(404, "接口不存在：" + path);
                }
                JsonElement data;
                synchronized (this) {
                    Orders.expire(this);
                    data = GSON.toJsonTree(route.serve(r));
                }
                env.addProperty("code", 200);
                env.addProperty("msg", r.msg);
                env.add("data", data);
                if (r.page != null) {
                    env.add("page", r.page);
                }
            } catch (Fail f) {
                env.addProperty("code", f.code);
                env.addProperty("msg", f.getMessage());
                env.add("data", JsonNull.INSTANCE);
            }
            reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- files: placeholder art, QR codes, uploads ----

    private static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 100; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Makes a QR code PNG of the text, serves it under files/ and answers {qrcode: url, text}. */
    JsonObject qr(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                }
            }
            String name = "files/qr-" + text.replaceAll("[^A-Za-z0-9-]", "_") + ".png";
            files.put(name, png(img));
            return o("qrcode", base + name, "text", text);
        } catch (Exception e) {
            throw new Fail(500, "二维码生成失败");
        }
    }

    /** Keeps an uploaded file and answers the URL it is served back at. */
    String keep(String fileName, byte[] data) {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "files/up-" + (files.size() + 1) + "-" + Long.toHexString(RND.nextLong() & 0xffffff) + ext.replaceAll("[^.a-z0-9]", "");
        files.put(name, data);
        return base + name;
    }

    // ---- state helpers shared by the areas ----

    List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    JsonObject find(String table, String key, Object value) {
        for (JsonObject r : rows(table)) {
            if (r.has(key) && r.get(key).getAsString().equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    JsonObject add(String table, JsonObject row) {
        db.getAsJsonArray(table).add(row);
        return row;
    }

    /** A new id for the table: never one used before, even by a removed row. */
    int nextId(String table, String key) {
        int id = Math.max(i(seq, table), rows(table).stream().mapToInt(r -> i(r, key)).max().orElse(0)) + 1;
        seq.addProperty(table, id);
        return id;
    }

    JsonObject userById(int uid) {
        return find("users", "uid", uid);
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, src.has(k) ? src.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        return o;
    }

    static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    static int i(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsInt() : 0;
    }

    static long l(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsLong() : 0;
    }

    static double d(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsDouble() : 0;
    }

    static String s(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsString() : "";
    }

    /** Adds to a number field, keeping whole numbers whole. */
    static void inc(JsonObject o, String k, double by) {
        double v = money(d(o, k) + by);
        o.addProperty(k, v == Math.rint(v) ? (Number) (long) v : v);
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new Date(seconds * 1000));
    }

    static String time(long seconds) {
        return fmt(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- public access for tests ----

    /** The last SMS code "sent" to this mobile (null if none is pending). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A copy of the user with this mobile (fields as seed.json), or null. */
    public synchronized JsonObject user(String mobile) {
        JsonObject u = find("users", "mobile", mobile);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of a whole table: users, goods, acts, orders, coupons, cards, withdrawals, moneyLogs, rebateLogs, appoints, comments, notices, feedback, answers... */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    /** Copies of the rows of a table that belong to the user with this mobile (by uid). */
    public synchronized List<JsonObject> rows(String table, String mobile) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject u = find("users", "mobile", mobile);
        for (JsonObject r : rows(table)) {
            if (u != null && i(r, "uid") == i(u, "uid")) {
                l.add(r.deepCopy());
            }
        }
        return l;
    }

    /** Runs f on the live state under the server's lock (to read or arrange state in a test). */
    public synchronized <T> T withState(java.util.function.Function<JsonObject, T> f) {
        return f.apply(db);
    }

    /** A file the server serves (upload or QR code), by its URL; null if unknown. */
    public byte[] file(String url) {
        return files.get(url.startsWith(base) ? url.substring(base.length()) : url);
    }

    /** While down, the path (as registered, e.g. "flow/login/1.0") answers HTTP 500, as a failed request does. */
    public void down(String path, boolean isDown) {
        if (isDown) {
            down.add(path);
        } else {
            down.remove(path);
        }
    }

    /** Marks an unpaid order paid, as the payment provider's notification would. */
    public synchronized boolean pay(String orderId) {
        return Orders.pay(this, orderId);
    }

    /** The counter scans a code this server made (order, coupon); answers the app's my://cmd=qrcode link. */
    public synchronized String cashierScan(String text) {
        return Orders.cashierScan(this, text);
    }

    /** The counter scans a user's personal or wallet code for an amount, paid from the cash balance; answers the app's link. */
    public synchronized String cashierScan(String text, double amount) {
        return Wallet.cashierPay(this, text, amount);
    }
}
