package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for this product's backend: one request as the handlers see it. Parameters
 * come from the query string and from a form or multipart body (the first non-empty value of a
 * repeated name wins, e.g. uid sent twice); the user is found by token only.
 */
final class Req {
    final BackendServer s;
    final Map<String, String> p = new HashMap<>();
    final List<String[]> fileNames = new ArrayList<>();
    final List<byte[]> fileData = new ArrayList<>();
    String msg = "操作成功";
    JsonObject page;

    Req(BackendServer s, HttpExchange ex) throws IOException {
        this.s = s;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void put(String k, String v) {
        if (!p.containsKey(k) || p.get(k).isEmpty()) {
            p.put(k, v);
        }
    }

    private void form(String q) {
        if (q == null) {
            return;
        }
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                fileNames.add(new String[]{name, file});
                fileData.add(data);
            } else if (name != null) {
                put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The parameter, or "" when absent. */
    String str(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) {
        return !str(k).isEmpty() && !str(k).equals("null");
    }

    int num(String k, int def) {
        try {
            return has(k) ? (int) Double.parseDouble(str(k)) : def;
        } catch (NumberFormatException e) {
            throw BackendServer.fail("参数错误：" + k);
        }
    }

    double dbl(String k) {
        try {
            return has(k) ? Double.parseDouble(str(k)) : 0;
        } catch (NumberFormatException e) {
            throw BackendServer.fail("参数错误：" + k);
        }
    }

    String token() {
        return str("token");
    }

    /** The logged-in user, or null. */
    JsonObject userOpt() {
        Integer uid = s.tokens.get(token());
        return uid == null ? null : s.userById(uid);
    }

    /** The logged-in user; an unknown token is refused. */
    JsonObject user() {
        JsonObject u = userOpt();
        if (u == null) {
            throw new BackendServer.Fail(10003, "请先登录");
        }
        return u;
    }

    int uid() {
        return BackendServer.i(user(), "uid");
    }

    /** One page of the list (params pageNo or page, length or pageSize; 10 a page) and the page object. */
    <T> List<T> page(List<T> all) {
        int no = Math.max(1, num("pageNo", num("page", 1)));
        int size = Math.max(1, num("length", num("pageSize", 10)));
        int total = all.size();
        page = BackendServer.o("now", BackendServer.time(BackendServer.now()), "pageNo", no, "pageSize", size,
                "totalCount", total, "totalPage", (total + size - 1) / size);
        int from = Math.min(total, (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(total, from + size)));
    }
}
