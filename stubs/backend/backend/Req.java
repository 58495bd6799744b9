package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the backend stand-in: its parameters, uploaded files and user. */
public class Req {
    public final HttpExchange ex;
    final Backend backend;
    final boolean php;
    /** the part of the path after the route's own path (for routes registered with a trailing "/") */
    public String rest = "";
    private final Map<String, List<String>> params = new HashMap<>();
    private final List<byte[]> files = new ArrayList<>();

    Req(Backend backend, HttpExchange ex, boolean php) throws IOException {
        this.backend = backend;
        this.ex = ex;
        this.php = php;
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        List<String> vs = params.get(name);
        return vs == null ? null : vs.get(vs.size() - 1);
    }

    /** every value of a repeated parameter, in order */
    public List<String> params(String name) {
        List<String> vs = params.get(name);
        return vs == null ? new ArrayList<String>() : vs;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public List<byte[]> files() {
        return files;
    }

    /** the user of the session cookie (cqp paths) or of the app_token parameter (php paths) */
    public User user() {
        Store s = backend.store;
        synchronized (s) {
            if (php) {
                String t = param("app_token");
                if (t == null || t.isEmpty()) return null;
                for (User u : s.users) if (t.equals(u.token)) return u;
                return null;
            }
            String sid = cookie(Backend.COOKIE);
            Integer id = sid == null ? null : s.sessions.get(sid);
            return id == null ? null : s.user(id);
        }
    }

    public User needUser() throws Backend.NeedLogin {
        User u = user();
        if (u == null) throw new Backend.NeedLogin();
        return u;
    }

    /** starts a session for u: the reply sets the session cookie */
    public void login(User u) {
        String sid = Long.toHexString(backend.store.random.nextLong()) + Long.toHexString(System.nanoTime());
        synchronized (backend.store) {
            backend.store.sessions.put(sid, u.id);
        }
        ex.getResponseHeaders().add("Set-Cookie", Backend.COOKIE + "=" + sid + "; Path=/");
    }

    /** ends the session of this request's cookie */
    public void logout() {
        String sid = cookie(Backend.COOKIE);
        synchronized (backend.store) {
            if (sid != null) backend.store.sessions.remove(sid);
        }
    }

    String cookie(String name) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs == null) return null;
        for (String h : hs) {
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void add(String k, String v) {
        List<String> vs = params.get(k);
        if (vs == null) params.put(k, vs = new ArrayList<>());
        vs.add(v);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) files.add(data);
            else if (name != null) add(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            part = part.trim();
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
