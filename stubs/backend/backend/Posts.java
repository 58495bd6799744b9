package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Backend.error;
import static backend.Backend.obj;
import static backend.Backend.ok;

/**
 * Backend stand-in (see Backend): posts. Home index, community index and member strips, post lists,
 * post detail, posting, comments, likes (collect), follows, shares, deletion, the "my" lists, person
 * info, new comments, and the plain pages behind Url.postUrl and Url.shareUrl.
 */
class Posts {
    /** categories open to officials only (WritePostActivity's white module); the rest of the codes are the blue module */
    static final List<String> WHITE = java.util.Arrays.asList("hxjg", "yskx");
    /** every post category code WritePostActivity offers */
    static final List<String> CODES = java.util.Arrays.asList("xwwh", "mlcq", "jlbb", "hxhx", "sscl", "jksh", "yshc", "lyqq", "hxjg", "yskx");

    static void register(final Backend b) {
        final Store s = b.store;

        b.cqp("index", req -> {
            User me = req.user();
            synchronized (s) {
                List<Object> daren = new ArrayList<>();
                for (User u : s.users) if (u.daren) daren.add(customer(u));
                return obj("data", obj("banners", s.banners, "customers", daren, "indexProductContents", s.products,
                        "postes", views(s, me, Store.page(newest(s.posts), 1, 10))));
            }
        });
        b.cqp("qmr-index", req -> {
            synchronized (s) {
                List<Object> cats = new ArrayList<>(), hot = new ArrayList<>();
                for (Store.Category c : s.categories) cats.add(c);
                for (User u : authors(s, null)) hot.add(customer(u));
                return obj("data", obj("banners", s.banners, "beautyCategoryOptions", cats, "hotcustomers", hot));
            }
        });
        // the members posting most in a category (type = its code, or "hot" for all)
        b.cqp("customerfromcat", req -> {
            req.needUser();
            String type = req.param("type");
            synchronized (s) {
                List<Object> hot = new ArrayList<>();
                for (User u : authors(s, "hot".equals(type) ? null : type)) hot.add(customer(u));
                return obj("data", obj("hotcustomers", hot));
            }
        });

        // type cat (catstr, provinceId 0 = all), hot (most liked, commented and shared), self, other (id)
        b.cqp("postes-list", req -> {
            String type = req.param("type");
            User me = "self".equals(type) ? req.needUser() : req.user();
            int province = req.intParam("provinceId", 0), who = "self".equals(type) ? me.id : req.intParam("id", 0);
            synchronized (s) {
                List<Store.Post> list = new ArrayList<>();
                for (Store.Post p : newest(s.posts)) {
                    boolean take;
                    if ("cat".equals(type)) take = p.type.equals(req.param("catstr")) && (province == 0 || p.provinceId == province);
                    else if ("hot".equals(type)) take = province == 0 || p.provinceId == province;
                    else take = p.customerId == who;
                    if (take) list.add(p);
                }
                if ("hot".equals(type)) {
                    Collections.sort(list, Comparator.comparingInt((Store.Post p) -> -(s.likeCount(p.id) + s.commentsOf(p.id).size() + p.shareCount)));
                }
                return obj("data", views(s, me, page(req, list)));
            }
        });
        // the posts user id likes, or without id my own likes
        b.cqp("person-collect", req -> {
            User me = req.param("id") == null ? req.needUser() : req.user();
            User who = req.param("id") == null ? me : s.user(req.intParam("id", 0));
            if (who == null) return error("no_record");
            synchronized (s) {
                List<Store.Post> list = new ArrayList<>();
                for (Integer id : who.likes) if (s.post(id) != null) list.add(0, s.post(id));
                return obj("data", views(s, me, page(req, list)));
            }
        });

        b.cqp("postes-info", req -> {
            User me = req.user();
            synchronized (s) {
                Store.Post p = s.post(req.intParam("id", 0));
                if (p == null) return error("no_record");
                Map<String, Object> v = view(s, me, p, Integer.MAX_VALUE);
                List<Object> products = new ArrayList<>();
                for (int id : p.products) {
                    Store.Product pr = s.product(id);
                    if (pr != null) products.add(obj("title", pr.title, "imageUrl", pr.url, "url", pr.magentoUrl, "salePrice", pr.salePrice));
                }
                return obj("data", obj("picture", p.pictures, "postses", Collections.singletonList(v), "recommentMagentoProduct", products));
            }
        });

        // blue_module: the member categories, white_module: the officials' ones
        b.php("check-posts-privilege", req -> {
            User me = req.needUser();
            return obj("data", obj("blue_module", 1, "white_module", official(me) ? 1 : 0));
        });
        // form type (category code) and text; the uploaded image ids as repeated query parameters imagesid
        b.cqp("posted", req -> {
            User me = req.needUser();
            String type = req.param("type"), text = Accounts.trim(req.param("text"));
            if (type == null || !CODES.contains(type) || text == null || text.isEmpty()) return error("insufficient_params");
            if (WHITE.contains(type) && !official(me)) return error("insert_fail");
            synchronized (s) {
                Store.Post p = new Store.Post();
                for (String id : req.params("imagesid")) {
                    String path = s.imageIds.get(parseInt(id.trim()));
                    if (path == null) return error("insert_fail");
                    p.pictures.add(path);
                }
                p.id = s.nextId();
                p.customerId = me.id;
                p.provinceId = me.provinceId;
                p.type = type;
                p.title = "";
                p.text = text;
                p.time = Store.now();
                s.posts.add(p);
                s.addScore(me, 5, "发帖");
            }
            return ok();
        });

        b.cqp("comment", req -> {
            User me = req.needUser();
            String text = Accounts.trim(req.param("info"));
            synchronized (s) {
                Store.Post p = s.post(req.intParam("postesid", 0));
                if (p == null || text == null || text.isEmpty() || "hxjg".equals(p.type)) return error("insert_fail");
                Store.Comment c = new Store.Comment();
                c.id = s.nextId();
                c.postId = p.id;
                c.commenterId = me.id;
                c.text = text;
                c.time = Store.now();
                c.read = p.customerId == me.id;
                s.comments.add(c);
            }
            return ok();
        });
        // type 1 likes, 0 takes the like back
        b.cqp("collect-post", req -> {
            User me = req.needUser();
            boolean add = req.intParam("type", 1) == 1;
            synchronized (s) {
                Store.Post p = s.post(req.intParam("postesid", 0));
                if (p == null) return error(add ? "insert_fail" : "delete_fail");
                if (add && !me.likes.add(p.id)) return error("has_collected");
                if (!add && !me.likes.remove(p.id)) return error("has_not_collected");
                return obj("msg", "success", "collect_count", s.likeCount(p.id));
            }
        });
        // type 1 follows floowedid, 0 unfollows
        b.cqp("floowedornot", req -> {
            User me = req.needUser();
            boolean add = req.intParam("type", 1) == 1;
            synchronized (s) {
                User o = s.user(req.intParam("floowedid", 0));
                if (o == null || o == me) return error(add ? "insert_fail" : "delete_fail");
                if (add && !me.follows.add(o.id)) return error("has_floowing");
                if (!add && !me.follows.remove(o.id)) return error("has_not_floowing");
                if (add) o.newFans.add(me.id);
                else o.newFans.remove(me.id);
            }
            return ok();
        });
        b.cqp("update-share-count", req -> {
            synchronized (s) {
                Store.Post p = s.post(req.intParam("postId", 0));
                if (p == null) return error("no_record");
                p.shareCount++;
            }
            return ok();
        });
        b.cqp("delete-post", req -> {
            User me = req.needUser();
            synchronized (s) {
                Store.Post p = s.post(req.intParam("id", 0));
                if (p == null || p.customerId != me.id) return error("delete_fail");
                s.posts.remove(p);
                s.comments.removeIf(c -> c.postId == p.id);
                for (User u : s.users) u.likes.remove(p.id);
            }
            return ok();
        });

        // each of my comments, newest first, flattened with its post
        b.cqp("get-my-comments", req -> {
            User me = req.needUser();
            synchronized (s) {
                List<Object> rows = new ArrayList<>();
                for (Store.Comment c : s.comments) {
                    Store.Post p = s.post(c.postId);
                    if (c.commenterId != me.id || p == null) continue;
                    Map<String, Object> v = view(s, me, p, 0);
                    v.remove("comments");
                    v.put("commentTime", c.time);
                    v.put("comment", c.text);
                    v.put("commentName", me.name);
                    rows.add(0, v);
                }
                return obj("data", page(req, rows));
            }
        });

        // type concern: whom user id follows, fllow: user id's fans
        b.cqp("getconcernsorfllow", req -> {
            User me = req.user(), who = s.user(req.intParam("id", 0));
            if (who == null) return error("no_record");
            return obj("data", page(req, people(s, me, who, "fllow".equals(req.param("type")))));
        });
        // my follows or fans; the new fans served stay new until the next get-new-count
        b.cqp("getmyconcernsorfllow", req -> {
            User me = req.needUser();
            boolean fans = "fllow".equals(req.param("type"));
            List<Map<String, Object>> rows = page(req, people(s, me, me, fans));
            synchronized (s) {
                if (fans) for (Map<String, Object> r : rows) if (me.newFans.contains(r.get("id"))) me.shownFans.add((Integer) r.get("id"));
            }
            return obj("data", rows);
        });
        // the featured members (daren)
        b.cqp("get-all-qmr", req -> {
            User me = req.user();
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (User u : s.users) if (u.daren) rows.add(person(s, me, u));
                return obj("data", page(req, rows));
            }
        });
        // type self (me, with the logged-in check) or other (id)
        b.cqp("person-info", req -> {
            User me = "self".equals(req.param("type")) ? req.needUser() : req.user();
            User who = "self".equals(req.param("type")) ? me : s.user(req.intParam("id", 0));
            if (who == null) return error("no_record");
            synchronized (s) {
                int follow = me == null ? 0 : me == who ? -1 : me.follows.contains(who.id) ? 1 : 0;
                return obj("data", obj("id", who.id, "firstName", who.name, "lastName", "", "floowedCount", s.fans(who).size(),
                        "floowingCount", who.follows.size(), "personTitle", who.title, "postCount", s.postCount(who), "sex", who.sex,
                        "imageUrl", who.face, "isFlowing", Math.max(follow, 0), "folowId", follow));
            }
        });

        // comments of others on my posts not yet seen; serving them marks them seen
        b.php("new-comments", req -> {
            User me = req.needUser();
            synchronized (s) {
                List<Object> rows = new ArrayList<>();
                for (Store.Comment c : s.comments) {
                    Store.Post p = s.post(c.postId);
                    if (c.read || p == null || p.customerId != me.id) continue;
                    c.read = true;
                    User by = s.user(c.commenterId);
                    rows.add(0, obj("id", c.id, "created_at", c.time, "customer_name", by == null ? "" : by.name, "text", c.text,
                            "postses_id", p.id, "image_url", p.pictures.isEmpty() ? "" : p.pictures.get(0)));
                }
                return obj("data", rows);
            }
        });

        b.share("posts_detail/", req -> {
            synchronized (s) {
                Store.Post p = s.post(parseInt(req.rest));
                if (p == null) return "<html><body>该帖子不存在</body></html>";
                User by = s.user(p.customerId);
                StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(p.title)).append("</title></head><body><h3>")
                        .append(esc(by == null ? "" : by.name)).append(" ").append(p.time).append("</h3><p>").append(esc(p.text)).append("</p>");
                for (String pic : p.pictures) h.append("<img src=\"").append(b.base()).append("img").append(pic).append("\">");
                return h.append("</body></html>").toString();
            }
        });
        // the QR code's register page and the shared invitation page of user <id>
        b.share("customers/qrCode/", req -> {
            User u = s.user(parseInt(req.rest.substring(req.rest.indexOf('/') + 1)));
            if (u == null) return "<html><body>邀请不存在</body></html>";
            return "<html><head><meta charset=\"utf-8\"></head><body><p>" + esc(u.name) + "邀请您注册，邀请码：" + u.inviteCode + "</p></body></html>";
        });
    }

    static boolean official(User u) {
        return u.type != User.MEMBER;
    }

    /** a post in the shape shared by the post pojos, seen by me, with at most n of its newest comments */
    static Map<String, Object> view(Store s, User me, Store.Post p, int n) {
        User by = s.user(p.customerId);
        List<Store.Comment> cs = s.commentsOf(p.id);
        Collections.reverse(cs);
        List<Object> comments = new ArrayList<>();
        for (Store.Comment c : cs.subList(0, Math.min(n, cs.size()))) {
            User cu = s.user(c.commenterId);
            comments.add(obj("id", c.id, "text", c.text, "name", cu == null ? "" : cu.name, "time", c.time, "postId", c.postId, "commenterId", c.commenterId));
        }
        int follow = me == null ? 0 : me.id == p.customerId ? -1 : me.follows.contains(p.customerId) ? 1 : 0;
        return obj("id", p.id, "title", p.title, "text", p.text, "time", p.time, "type", p.type, "name", by == null ? "" : by.name,
                "customerId", p.customerId, "imageurl", by == null ? "" : by.face, "daren", by != null && by.daren ? 1 : 0,
                "fmUrl", p.pictures.isEmpty() ? "" : p.pictures.get(0), "secondFmUrl", p.pictures.size() > 1 ? p.pictures.get(1) : "",
                "imageCount", p.pictures.size(), "imageId", 0, "shareCount", p.shareCount, "collectCount", s.likeCount(p.id),
                "commentCount", cs.size(), "isCollect", me != null && me.likes.contains(p.id) ? 1 : 0, "folowId", follow, "comments", comments);
    }

    static List<Object> views(Store s, User me, List<Store.Post> posts) {
        List<Object> out = new ArrayList<>();
        for (Store.Post p : posts) out.add(view(s, me, p, 2));
        return out;
    }

    /** a member in the shape of AttentionAndFansData.Data, seen by me */
    static Map<String, Object> person(Store s, User me, User u) {
        return obj("id", u.id, "name", u.name, "postCount", s.postCount(u), "fansCount", s.fans(u).size(), "imageUrl", u.face,
                "isConcern", me == null ? 0 : me == u ? -1 : me.follows.contains(u.id) ? 1 : 0, "isRead", me != null && me.newFans.contains(u.id) ? 0 : 1);
    }

    /** who's fans or the members who follows, seen by me */
    static List<Map<String, Object>> people(Store s, User me, User who, boolean fans) {
        synchronized (s) {
            List<Map<String, Object>> rows = new ArrayList<>();
            if (fans) for (User f : s.fans(who)) rows.add(person(s, me, f));
            else for (int id : who.follows) if (s.user(id) != null) rows.add(person(s, me, s.user(id)));
            return rows;
        }
    }

    static Map<String, Object> customer(User u) {
        return obj("id", u.id, "firstName", u.name, "lastName", "", "imageUrl", u.face, "sex", u.sex);
    }

    /** the authors of posts of a category (all when null), most posts first, at most 10 */
    static List<User> authors(Store s, String code) {
        final Map<User, Integer> count = new java.util.LinkedHashMap<>();
        for (Store.Post p : newest(s.posts)) {
            User u = s.user(p.customerId);
            if (u != null && (code == null || code.equals(p.type))) count.merge(u, 1, Integer::sum);
        }
        List<User> out = new ArrayList<>(count.keySet());
        Collections.sort(out, Comparator.comparingInt((User u) -> -count.get(u)));
        return out.subList(0, Math.min(10, out.size()));
    }

    static List<Store.Post> newest(List<Store.Post> posts) {
        List<Store.Post> out = new ArrayList<>(posts);
        Collections.reverse(out);
        return out;
    }

    /** the page of the request's page and size (everything when it has no size) */
    static <T> List<T> page(Req req, List<T> all) {
        return Store.page(all, req.intParam("page", 1), req.intParam("size", Math.max(1, all.size())));
    }

    static int parseInt(String v) {
        try {
            return Integer.parseInt(v.replaceAll("[^0-9].*$", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
