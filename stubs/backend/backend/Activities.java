/*
 * Reads the activity categories and starting activities from activities.json once, at
 * registration, taking the class resource first and a file path second. While loading, it turns
 * the relative times into absolute strings and gives sign-ups and comments new ids from the Store.
 * It then registers php handlers and a share page that work on that in-memory Data object, and the
 * handlers that read or change activities lock the Store first. Start, end and deadline are kept
 * as "yyyy-MM-dd HH:mm" strings, so the month and day filters, the sorting and the deadline check
 * compare strings or their prefixes. Publishing turns image ids uploaded through Accounts'
 * imageUpload into paths and rewrites each img src in the content, in order, while list replies
 * reuse Accounts.paged and row.
 */
package backend;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.error;
import static backend.Backend.obj;
import static backend.Backend.ok;

/**
 * Backend stand-in (see Backend): the activities. Their provinces and cities (from the Store), categories,
 * the lists (featured, by month, by day, mine), detail, sign-up, concern, share count, comments, publishing,
 * and the plain share page. Categories and the starting activities come from activities.json beside this
 * file; its times are "+days HH:mm" / "-days HH:mm:ss" from today, so the activities stay current.
 */
class Activities {
    static final String MINUTE = "yyyy-MM-dd HH:mm";

    static class Child { int id, parent_id; String name; }
    static class Cat { int id, parent_id; String name; List<Child> child = new ArrayList<>(); }
    static class Sign { int id, customerId; String name, mobile, created_at; }
    static class Comment { int id, customerId; String text, created_at; }

    static class Act {
        int id, customerId, categoryId, provinceId, cityId, visits, shares, is_name, is_mobile;
        boolean best;
        String title, tag, start_time, end_time, deadline, address, price, persons, tel, content, created_at;
        /** image paths below Url.CqpImgUrl, the first is the cover */
        List<String> images = new ArrayList<>();
        /** ids of the users concerned with (collecting) it */
        Set<Integer> concerns = new LinkedHashSet<>();
        List<Sign> signUps = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Data { List<Cat> activity_categories = new ArrayList<>(); List<Act> activities = new ArrayList<>(); }

    static void register(final Backend b) throws IOException {
        final Store s = b.store;
        final Data d = load(s);

        // index 0 stands for the whole country (provinceId 0 = no filter); WriteActiActivity skips it
        b.php("activity-provinces", req -> {
            List<Object> out = new ArrayList<>();
            out.add(obj("id", 0, "name", "全国"));
            synchronized (s) {
                for (Store.Province p : s.provinces) out.add(obj("id", p.id, "name", p.name));
            }
            return obj("data", out);
        });
        b.php("activity-city", req -> {
            synchronized (s) {
                Store.Province p = s.province(req.intParam("provinceId", -1));
                if (p == null) return error("no_record");
                List<Object> out = new ArrayList<>();
                for (Store.City c : p.cities) out.add(obj("id", c.id, "name", c.name));
                return obj("data", out);
            }
        });
        b.php("activity/category", req -> obj("activity_categories", d.activity_categories));

        // type 0: all (is_best=1 featured, month=yyyy-MM or time=yyyy-MM-dd: the activities running then);
        // type 1: mine by cat; provinceId 0 = every province
        b.php("activity/index", req -> {
            User me = req.user();
            int province = req.intParam("provinceId", 0);
            String cat = req.param("cat"), month = req.param("month"), day = req.param("time");
            boolean mine = req.intParam("type", 0) == 1, best = req.intParam("is_best", 0) == 1;
            if (mine && me == null) throw new Backend.NeedLogin();
            if (month != null && !month.matches("\\d{4}-\\d{2}") || day != null && !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return error("illegal_value");
            }
            synchronized (s) {
                List<Act> found = new ArrayList<>();
                for (Act a : d.activities) {
                    if (province != 0 && a.provinceId != province) continue;
                    if (mine) {
                        boolean in;
                        if ("my_activities".equals(cat)) in = a.customerId == me.id;
                        else if ("my_sign_up".equals(cat)) in = sign(a, me) != null;
                        else if ("my_collect".equals(cat)) in = a.concerns.contains(me.id);
                        else if ("my_comment".equals(cat)) in = commented(a, me);
                        else return error("illegal_value");
                        if (!in) continue;
                    } else {
                        if (best && !a.best) continue;
                        if (month != null && !running(a, month, 7)) continue;
                        if (day != null && !running(a, day, 10)) continue;
                    }
                    found.add(a);
                }
                if (!mine && (month != null || day != null)) found.sort(Comparator.comparing((Act a) -> a.start_time));
                else found.sort(Comparator.comparing((Act a) -> a.created_at).reversed());
                List<Object> rows = new ArrayList<>();
                for (Act a : found) rows.add(row(s, d, a));
                return Accounts.paged(rows, req.intParam("page", 1), req.intParam("size", 20));
            }
        });

        b.php("activity/detail", req -> {
            User me = req.user();
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                a.visits++;
                Map<String, Object> out = row(s, d, a);
                User by = s.user(a.customerId);
                int total = 0;
                for (Act o : d.activities) if (o.customerId == a.customerId) total++;
                Comment last = a.comments.isEmpty() ? null : a.comments.get(a.comments.size() - 1);
                User lastBy = last == null ? null : s.user(last.customerId);
                List<Object> signs = new ArrayList<>();
                for (int i = a.signUps.size() - 1; i >= 0; i--) signs.add(signRow(s, a.signUps.get(i)));
                out.remove("themeImage");
                out.put("themeImages", a.images);
                out.put("persons", a.persons);
                out.put("deadline", a.deadline);
                out.put("tel", a.tel);
                out.put("content", a.content.replace("src=\"/", "src=\"" + b.base() + "img/"));
                out.put("created_at", a.created_at);
                out.put("share_count", a.shares);
                out.put("comment_count", a.comments.size());
                out.put("sign_count", a.signUps.size());
                out.put("is_name", a.is_name);
                out.put("is_mobile", a.is_mobile);
                out.put("is_sign", me != null && sign(a, me) != null ? 1 : 0);
                out.put("is_collect", me != null && a.concerns.contains(me.id) ? 1 : 0);
                out.put("is_concerned", me != null && me.follows.contains(a.customerId) ? 1 : 0);
                out.put("customer", obj("id", a.customerId, "name", by == null ? "" : by.name, "image_url", by == null ? "" : by.face,
                        "totalActivity", total));
                out.put("comment", last == null ? null : obj("id", last.id, "name", lastBy == null ? "" : lastBy.name,
                        "info", last.text, "created_at", last.created_at));
                out.put("signUp", signs);
                return obj("data", out);
            }
        });

        // name and mobile as the activity asks for them; until the deadline and while places are left
        b.php("activity/signUp", req -> {
            User me = req.needUser();
            String name = Accounts.trim(req.param("name")), mobile = Accounts.trim(req.param("mobile"));
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                if (sign(a, me) != null) return error("has_signed");
                if (a.deadline.compareTo(now()) <= 0) return error("sign_closed");
                int limit = a.persons.matches("\\d+") ? Integer.parseInt(a.persons) : 0;
                if (limit > 0 && a.signUps.size() >= limit) return error("sign_full");
                if (a.is_name == 1 && (name == null || name.isEmpty()) || a.is_mobile == 1 && (mobile == null || !mobile.matches("\\+?\\d{5,15}"))) {
                    return error("illegal_value");
                }
                Sign g = new Sign();
                g.id = s.nextId();
                g.customerId = me.id;
                g.name = name == null ? "" : name;
                g.mobile = mobile == null ? "" : mobile;
                g.created_at = Store.now();
                a.signUps.add(g);
            }
            return ok();
        });
        b.php("activity/signUp/list", req -> {
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                List<Object> rows = new ArrayList<>();
                for (int i = a.signUps.size() - 1; i >= 0; i--) rows.add(signRow(s, a.signUps.get(i)));
                return Accounts.paged(rows, req.intParam("page", 1), req.intParam("size", 20));
            }
        });

        b.php("activity/comment", req -> {
            User me = req.needUser();
            String info = Accounts.trim(req.param("info"));
            if (info == null || info.isEmpty()) return error("illegal_value");
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                Comment c = new Comment();
                c.id = s.nextId();
                c.customerId = me.id;
                c.text = info;
                c.created_at = Store.now();
                a.comments.add(c);
            }
            return ok();
        });
        b.php("activity/comment/list", req -> {
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                List<Object> rows = new ArrayList<>();
                for (int i = a.comments.size() - 1; i >= 0; i--) {
                    Comment c = a.comments.get(i);
                    User by = s.user(c.customerId);
                    rows.add(obj("id", c.id, "activities_id", a.id, "customers_id", c.customerId, "name", by == null ? "" : by.name,
                            "text", c.text, "created_at", c.created_at));
                }
                return Accounts.paged(rows, req.intParam("page", 1), req.intParam("size", 20));
            }
        });

        // type 1 concern, 0 end it
        b.php("activity/toggle/concern", req -> {
            User me = req.needUser();
            boolean add = req.intParam("type", 1) == 1;
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                if (add && !a.concerns.add(me.id)) return error("has_concerned");
                if (!add && !a.concerns.remove(me.id)) return error("has_not_concerned");
                return obj("msg", "success", "collect_count", a.concerns.size());
            }
        });
        b.php("activity/share/count", req -> {
            synchronized (s) {
                Act a = act(d, req.intParam("activityId", 0));
                if (a == null) return error("no_record");
                a.shares++;
            }
            return ok();
        });

        // publishing, by officials only: the theme pictures' ids and the detail pictures' ids (one for each
        // <img> of the content, in order, which then points at them) in the query, the rest in the body
        b.php("activity", req -> {
            User me = req.needUser();
            if (me.type == User.MEMBER) return error("not chairman");
            String title = Accounts.trim(req.param("title")), start = req.param("start_time"), end = req.param("end_time");
            String deadline = req.param("deadline"), content = req.param("content");
            synchronized (s) {
                Store.Province p = s.province(req.intParam("province_id", 0));
                Store.City city = null;
                for (Store.City c : p == null ? new ArrayList<Store.City>() : p.cities) {
                    if (c.id == req.intParam("city_id", 0)) city = c;
                }
                List<String> theme = images(s, req.params("themeImages[]")), detail = images(s, req.params("detailImages[]"));
                if (title == null || title.isEmpty() || city == null || child(d, req.intParam("category_id", 0)) == null
                        || parse(start) == null || parse(end) == null || parse(deadline) == null
                        || start.compareTo(end) >= 0 || deadline.compareTo(end) > 0
                        || content == null || theme == null || theme.isEmpty() || detail == null) {
                    return error("illegal_value");
                }
                Matcher m = Pattern.compile("<img src=\"[^\"]*\"").matcher(content);
                StringBuffer text = new StringBuffer();
                int n = 0;
                while (m.find()) {
                    if (n == detail.size()) return error("illegal_value");
                    m.appendReplacement(text, Matcher.quoteReplacement("<img src=\"" + detail.get(n++) + "\""));
                }
                if (n != detail.size()) return error("illegal_value");
                m.appendTail(text);
                Act a = new Act();
                a.id = s.nextId();
                a.customerId = me.id;
                a.categoryId = req.intParam("category_id", 0);
                a.provinceId = p.id;
                a.cityId = city.id;
                a.title = title;
                a.tag = "";
                a.start_time = start;
                a.end_time = end;
                a.deadline = deadline;
                a.address = value(req.param("address"), "");
                a.price = value(req.param("price"), "0");
                a.persons = value(req.param("persons"), "0");
                a.tel = value(req.param("tel"), "");
                a.is_name = req.intParam("is_name", 0) == 1 ? 1 : 0;
                a.is_mobile = req.intParam("is_mobile", 0) == 1 ? 1 : 0;
                a.images = theme;
                a.content = text.toString();
                a.created_at = Store.now();
                d.activities.add(a);
                return obj("msg", "success", "id", a.id);
            }
        });

        // the page behind the shared link Url.shareUrl + "activity_detail/<id>"
        b.share("activity_detail/", req -> {
            synchronized (s) {
                Act a = act(d, Posts.parseInt(req.rest));
                if (a == null) return "<html><body>该活动不存在</body></html>";
                return "<html><head><meta charset=\"utf-8\"><title>" + Posts.esc(a.title) + "</title></head><body><h3>"
                        + Posts.esc(a.title) + "</h3><p>" + a.start_time + " - " + a.end_time + " " + Posts.esc(a.address) + "</p>"
                        + a.content.replaceAll("</?(html|body)>", "").replace("src=\"/", "src=\"" + b.base() + "img/") + "</body></html>";
            }
        });
    }

    /** a list row (Fragmentpage1Data.Data); the detail adds to it */
    static Map<String, Object> row(Store s, Data d, Act a) {
        Store.City city = s.city(a.cityId);
        Child c = child(d, a.categoryId);
        return obj("id", a.id, "title", a.title, "category", c == null ? "" : c.name, "tag", a.tag == null ? "" : a.tag,
                "themeImage", a.images.isEmpty() ? "" : a.images.get(0), "start_time", a.start_time, "end_time", a.end_time,
                "province", s.provinceName(a.provinceId), "city", city == null ? "" : city.name, "address", a.address,
                "price", a.price.isEmpty() || a.price.matches("0*(\\.0*)?") ? "免费" : a.price,
                "visit_count", a.visits, "sign_up_count", a.signUps.size(), "collect_count", a.concerns.size());
    }

    static Map<String, Object> signRow(Store s, Sign g) {
        User by = s.user(g.customerId);
        return obj("id", g.id, "customers_id", g.customerId, "name", g.name, "mobile", g.mobile, "created_at", g.created_at,
                "customer_name", by == null ? "" : by.name, "image_url", by == null ? "" : by.face);
    }

    static Act act(Data d, int id) {
        for (Act a : d.activities) if (a.id == id) return a;
        return null;
    }

    static Child child(Data d, int id) {
        for (Cat c : d.activity_categories) for (Child ch : c.child) if (ch.id == id) return ch;
        return null;
    }

    static Sign sign(Act a, User u) {
        for (Sign g : a.signUps) if (g.customerId == u.id) return g;
        return null;
    }

    static boolean commented(Act a, User u) {
        for (Comment c : a.comments) if (c.customerId == u.id) return true;
        return false;
    }

    /** whether a runs during the period, a month ("yyyy-MM", n 7) or a day ("yyyy-MM-dd", n 10) */
    static boolean running(Act a, String period, int n) {
        return a.start_time.substring(0, n).compareTo(period) <= 0 && period.compareTo(a.end_time.substring(0, n)) <= 0;
    }

    /** the image paths of uploaded image ids, null if one is unknown */
    static List<String> images(Store s, List<String> ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            String path = s.imageIds.get(Posts.parseInt(id));
            if (path == null) return null;
            out.add(path);
        }
        return out;
    }

    static Date parse(String v) {
        if (v == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(MINUTE);
        f.setLenient(false);
        try {
            return v.length() == MINUTE.length() ? f.parse(v) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    static String value(String v, String empty) {
        return v == null || v.trim().isEmpty() ? empty : v.trim();
    }

    static String now() {
        return new SimpleDateFormat(MINUTE).format(new Date());
    }

    private static Data load(Store s) throws IOException {
        InputStream in = Activities.class.getResourceAsStream("activities.json");
        if (in == null) in = new FileInputStream("stubs/backend/backend/activities.json");
        Data d;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        }
        for (Act a : d.activities) {
            a.start_time = when(a.start_time, MINUTE);
            a.end_time = when(a.end_time, MINUTE);
            a.deadline = when(a.deadline, MINUTE);
            a.created_at = when(a.created_at, "yyyy-MM-dd HH:mm:ss");
            for (Sign g : a.signUps) {
                g.id = s.nextId();
                g.created_at = when(g.created_at, "yyyy-MM-dd HH:mm:ss");
            }
            for (Comment c : a.comments) {
                c.id = s.nextId();
                c.created_at = when(c.created_at, "yyyy-MM-dd HH:mm:ss");
            }
        }
        return d;
    }

    /** "+3 14:00" = in three days at 14:00, in the given format */
    private static String when(String v, String format) {
        String[] parts = v.split(" ");
        String[] hms = parts[1].split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
        c.set(Calendar.SECOND, hms.length > 2 ? Integer.parseInt(hms[2]) : 0);
        return new SimpleDateFormat(format).format(c.getTime());
    }
}
