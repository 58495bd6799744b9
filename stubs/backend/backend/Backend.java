package backend;

import com.google.gson.Gson;
import com.solririo.cqp.util.Url;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server (the hosts of com.solririo.cqp.util.Url), which cannot be had:
 * a small HTTP server on loopback with its state in memory. URL layout under base():
 * "cqp/" = Url.CqpUrl (session cookie), "php/" = Url.PhpUrl (app_token parameter), "img" = Url.CqpImgUrl
 * (image paths start with "/"), "share/" = Url.shareUrl and "share/posts_detail/" = Url.postUrl (plain HTML pages).
 */
public class Backend {
    static final String COOKIE = "CQPSESSION";

    /** thrown by Req.needUser(): the reply is the app's "not logged in" error */
    public static class NeedLogin extends Exception {
    }

    public final Store store;
    /** verification codes sent: {mobile, code}, newest last */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<String[]>());
    final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Route> cqp = new HashMap<>(), php = new HashMap<>(), share = new HashMap<>();

    private Backend(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static Backend start() throws IOException {
        Backend b = new Backend(Store.load());
        Accounts.register(b);
        Posts.register(b);
        Activities.register(b);
        Members.register(b);
        b.server.start();
        return b;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void pointUrls() {
        Url.CqpUrl = base() + "cqp/";
        Url.PhpUrl = base() + "php/";
        Url.CqpImgUrl = base() + "img";
        Url.shareUrl = base() + "share/";
        Url.postUrl = base() + "share/posts_detail/";
    }

    public void stop() {
        server.stop(0);
    }

    /** a Url.CqpUrl path; a path ending in "/" also serves the paths below it (Req.rest) */
    public void cqp(String path, Route r) {
        cqp.put(path, r);
    }

    /** a Url.PhpUrl path */
    public void php(String path, Route r) {
        php.put(path, r);
    }

    /** a Url.shareUrl path (plain pages) */
    public void share(String path, Route r) {
        share.put(path, r);
    }

    /** a JSON object from name, value pairs, in order */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** {"error": word} */
    public static Map<String, Object> error(String word) {
        return obj("error", word);
    }

    /** {"msg": "success"} */
    public static Map<String, Object> ok() {
        return obj("msg", "success");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                image(ex, path.substring(4));
                return;
            }
            int slash = path.indexOf('/', 1);
            String area = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String sub = slash < 0 ? "" : path.substring(slash).replaceAll("^/+", "");
            Map<String, Route> routes = area.equals("cqp") ? cqp : area.equals("php") ? php : area.equals("share") ? share : null;
            Route r = routes == null ? null : routes.get(sub);
            String rest = "";
            if (r == null && routes != null) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && sub.startsWith(e.getKey())) {
                        r = e.getValue();
                        rest = sub.substring(e.getKey().length());
                    }
                }
            }
            if (r == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(this, ex, area.equals("php"));
            req.rest = rest;
            Object out;
            try {
                out = r.handle(req);
            } catch (NeedLogin e) {
                out = Collections.singletonMap("error", req.php ? "Unauthorized" : "require_login");
            }
            if (out instanceof String && ((String) out).startsWith("<")) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                String s = out instanceof String ? (String) out : gson.toJson(out);
                send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** an uploaded image, or for the starting data's "/seed/..." paths a plain coloured picture */
    private void image(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.images.get(path);
        }
        if (data == null && path.startsWith("/seed/")) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f)));
            g.fillRect(0, 0, 240, 160);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            data = out.toByteArray();
        }
        if (data == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/png", data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
