/*
 * Registers request handlers on a Backend under php, cqp and share paths. Each handler is a lambda
 * that reads request parameters and returns a map built with obj, ok or error. Most handlers lock
 * the shared Store while they read or change users, codes, images and scores. Registration and
 * password reset depend on an earlier verify-code call: it stores a six-digit code under a key
 * made of type, country code and mobile, with an expiry ten minutes ahead, and adds the mobile and
 * code to the Backend's outbox; checkCode tests that code, and it is removed after success. Login
 * binds the user to the request, later handlers get that user through needUser, and Activities
 * reuses paged and member to shape its list replies.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.error;
import static backend.Backend.obj;
import static backend.Backend.ok;

/**
 * Backend stand-in (see Backend): accounts. Country codes and provinces, verification codes, registration,
 * login and the session, the profile, image upload, feedback, the QR message, points, invitations,
 * the new-item counts, the end-of-use record and the home pop-up ad.
 */
class Accounts {
    static final long CODE_LIFE = 10 * 60 * 1000;

    static void register(final Backend b) {
        final Store s = b.store;

        b.php("country-code", req -> {
            synchronized (s) {
                return obj("data", s.countries);
            }
        });
        b.php("provinces", req -> {
            List<Object> out = new ArrayList<>();
            synchronized (s) {
                for (Store.Province p : s.provinces) out.add(obj("id", p.id, "name", p.name));
            }
            return obj("data", out);
        });

        // type app_register (the phone must be new) or app_changepassword (the phone must be known)
        b.cqp("verify-code", req -> {
            String cc = req.param("country-code"), mobile = req.param("mobile"), type = req.param("type");
            if (mobile == null || !mobile.trim().matches("\\d{5,15}") || cc == null) return error("illegal_value");
            mobile = mobile.trim();
            synchronized (s) {
                boolean known = s.userByMobile(cc, mobile) != null;
                if ("app_register".equals(type)) {
                    if (known) return error("passport_exists");
                } else if ("app_changepassword".equals(type)) {
                    if (!known) return error("passport_not_exists");
                } else {
                    return error("illegal_value");
                }
                String code = String.format("%06d", s.random.nextInt(1000000));
                s.codes.put(type + ":" + cc + ":" + mobile, new String[]{code, "" + (System.currentTimeMillis() + CODE_LIFE)});
                b.outbox.add(new String[]{mobile, code});
            }
            return ok();
        });

        b.cqp("register", req -> {
            String mobile = trim(req.param("mobile")), cc = trim(req.param("country_code")), pwd = req.param("pwd");
            synchronized (s) {
                if (mobile == null || cc == null) return error("illegal_value");
                if (s.userByMobile(cc, mobile) != null) return error("passport_exists");
                Map<String, Object> bad = checkCode(s, "app_register", cc, mobile, req.param("verifycode"));
                if (bad != null) return bad;
                bad = checkPassword(pwd, req.param("pwdconfir"));
                if (bad != null) return bad;
                int role = indexOf(User.ROLES, req.param("type"));
                String name = trim(req.param("name"));
                Store.Province prov = s.province(req.intParam("provinceId", 0));
                if (role < 0 || name == null || name.isEmpty() || prov == null) return error("illegal_value");
                User u = new User();
                u.id = s.nextId();
                u.mobile = mobile;
                u.countryCode = cc;
                u.pwd = pwd;
                u.type = role;
                u.name = name;
                u.title = "";
                u.face = "";
                u.provinceId = prov.id;
                u.provinceName = prov.name;
                String branch = trim(req.param("branch"));
                for (Store.Branch br : s.branches) if (br.name.equals(branch)) u.branchId = br.id;
                u.inviteCode = newInviteCode(s);
                u.token = s.newToken();
                String invite = trim(req.param("inviteCode"));
                for (User o : s.users) {
                    if (invite != null && invite.equalsIgnoreCase(o.inviteCode)) {
                        u.invitedBy = o.id;
                        s.addScore(o, 20, "邀请会员" + u.name);
                    }
                }
                s.users.add(u);
                s.codes.remove("app_register:" + cc + ":" + mobile);
                return obj("msg", "success", "data", obj("apptoken", u.token, "custId", u.id, "mobile", u.mobile, "passportId", u.id));
            }
        });

        b.cqp("forget-password", req -> {
            String mobile = trim(req.param("mobile")), cc = trim(req.param("countrycode")), pwd = req.param("password");
            synchronized (s) {
                User u = mobile == null ? null : s.userByMobile(cc, mobile);
                if (u == null) return error("no_record");
                Map<String, Object> bad = checkCode(s, "app_changepassword", cc, mobile, req.param("verifycode"));
                if (bad != null) return bad;
                bad = checkPassword(pwd, req.param("passconfir"));
                if (bad != null) return bad;
                u.pwd = pwd;
                s.codes.remove("app_changepassword:" + cc + ":" + mobile);
            }
            return ok();
        });

        // answers what LoginActivity stores; the reply sets the session cookie of the Url.CqpUrl paths
        b.cqp("login", req -> {
            String mobile = trim(req.param("mobile")), cc = trim(req.param("country_code"));
            User u = mobile == null ? null : s.userByMobile(cc, mobile);
            if (u == null) return error("passport_not_exists");
            if (!u.pwd.equals(req.param("pwd"))) return error("incorrect_password");
            req.login(u);
            return obj("msg", "success", "data", obj("custId", u.id, "passportId", u.id, "firstName", u.name, "lastName", "",
                    "faceUrl", u.face, "mobile", u.mobile, "provinceId", u.provinceId, "provinceName", u.provinceName,
                    "apptoken", u.token, "type", u.role()));
        });
        b.cqp("check-login", req -> {
            req.needUser();
            return obj("msg", "logined");
        });
        b.cqp("logout", req -> {
            req.logout();
            return ok();
        });

        b.cqp("show-personal-info", req -> {
            User u = req.needUser();
            return obj("msg", "success", "data", obj("id", u.id, "firstName", u.name, "lastName", "", "myInviteCode", u.inviteCode,
                    "imageUrl", u.face, "personTitle", u.title, "sex", u.sex));
        });
        // imageId 0 keeps the avatar; an empty name keeps the name
        b.cqp("update-personal-info", req -> {
            User u = req.needUser();
            synchronized (s) {
                int imageId = req.intParam("imageId", 0);
                String face = s.imageIds.get(imageId);
                if (imageId != 0 && face == null) return error("illegal_value");
                if (face != null) u.face = face;
                String name = trim(req.param("firstName")), title = trim(req.param("personTitle"));
                if (name != null && !name.isEmpty()) u.name = name;
                if (title != null) u.title = title;
            }
            return ok();
        });

        // Multipart POST, the images in parts named "file" (type 0 avatar, 1 post, other activity pictures).
        // Reply {"msg":"success","data":[id, ...]}: one id per file part, in order (HttpMultipartPost reads "data");
        // each image is then served at Url.CqpImgUrl + "/upload/<id>".
        b.cqp("imageUpload", req -> {
            if (req.files().isEmpty()) return error("illegal_value");
            List<Integer> ids = new ArrayList<>();
            synchronized (s) {
                for (byte[] f : req.files()) {
                    int id = s.nextId();
                    String path = "/upload/" + id;
                    s.images.put(path, f);
                    s.imageIds.put(id, path);
                    ids.add(id);
                }
            }
            return obj("msg", "success", "data", ids);
        });

        b.cqp("feedback", req -> {
            User u = req.needUser();
            String text = trim(req.param("content"));
            if (text == null || text.isEmpty()) return error("illegal_value");
            synchronized (s) {
                s.feedback.add(new String[]{"" + u.id, text, Store.now()});
            }
            return ok();
        });

        // the page of AboutusActivity
        b.share("about-ours", req -> "<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h3>关于我们</h3>"
                + "<p>本会是会员组织，在各省市设有分会，组织活动与交流。</p></body></html>");

        b.php("qrCode-message", req -> {
            User u = req.needUser();
            Store.Branch br = s.branch(u.branchId);
            return obj("my_invite_code", u.inviteCode, "wel", "欢迎加入" + (br == null ? u.provinceName : br.name),
                    "branch_name", br == null ? u.provinceName : br.name, "instruction", "扫描二维码注册，填写邀请码" + u.inviteCode);
        });

        b.php("my-score-details", req -> {
            User u = req.needUser();
            List<Store.Score> mine = new ArrayList<>();
            synchronized (s) {
                for (Store.Score sc : s.scores) if (sc.userId == u.id) mine.add(0, sc);
            }
            Map<String, Object> out = paged(mine, req.intParam("page", 1), 50);
            out.put("score", s.scoreOf(u));
            return out;
        });

        b.php("my-invite-members", req -> {
            User u = req.needUser();
            List<Object> rows = new ArrayList<>();
            synchronized (s) {
                for (User o : s.users) if (o.invitedBy == u.id) rows.add(member(s, o));
                Map<String, Object> out = paged(rows, req.intParam("page", 1), 50);
                Store.Branch br = s.branch(u.branchId);
                out.put("count_member", rows.size());
                out.put("concerning", new ArrayList<>(u.follows));
                out.put("my_invite_code", u.inviteCode);
                out.put("branch_name", br == null ? "" : br.name);
                return out;
            }
        });

        // unread comments on my posts and followers not yet seen; the fans list has seen those it showed
        b.php("get-new-count", req -> {
            User u = req.needUser();
            int n = 0;
            synchronized (s) {
                u.newFans.removeAll(u.shownFans);
                u.shownFans.clear();
                for (Store.Comment c : s.comments) {
                    Store.Post p = s.post(c.postId);
                    if (!c.read && p != null && p.customerId == u.id && c.commenterId != u.id) n++;
                }
            }
            return obj("newCommentCount", n, "newConcernedCount", u.newFans.size());
        });

        b.php("start-end-app", req -> {
            User u = req.needUser();
            synchronized (s) {
                s.useRecords.add(new String[]{"" + u.id, req.param("start_at"), req.param("end_at")});
            }
            return ok();
        });

        b.php("index-pop-ad", req -> {
            synchronized (s) {
                if (s.popAd == null) return error("no_record");
                return obj("msg", "success", "data", s.popAd);
            }
        });
    }

    /** a member row in the shape of MyVipData.Data */
    static Map<String, Object> member(Store s, User o) {
        Store.Branch br = s.branch(o.branchId);
        return obj("id", o.id, "mobile", o.mobile, "first_name", o.name, "image", obj("id", 0, "url", o.face),
                "structure", br == null ? null : obj("id", br.id, "name", br.name));
    }

    /** a page of rows with the paging fields the app's php lists carry */
    static Map<String, Object> paged(List<?> all, int page, int per) {
        int last = Math.max(1, (all.size() + per - 1) / per);
        List<?> rows = Store.page(all, page, per);
        int from = (page - 1) * per + 1;
        return obj("current_page", page, "per_page", per, "total", all.size(), "last_page", last,
                "from", rows.isEmpty() ? 0 : from, "to", rows.isEmpty() ? 0 : from + rows.size() - 1, "data", rows);
    }

    /** null when the code sent to the phone is given and still valid, else the error */
    private static Map<String, Object> checkCode(Store s, String type, String cc, String mobile, String given) {
        String[] code = s.codes.get(type + ":" + cc + ":" + mobile);
        if (code == null || given == null || !code[0].equals(given.trim())) return error("code_incorrect");
        if (System.currentTimeMillis() > Long.parseLong(code[1])) return error("code_expired");
        return null;
    }

    /** null when fine, else the error */
    private static Map<String, Object> checkPassword(String pwd, String again) {
        if (pwd == null || !pwd.equals(again)) return error("password_not_match");
        if (pwd.length() < 6 || pwd.chars().distinct().count() == 1) return error("weak_password");
        return null;
    }

    private static String newInviteCode(Store s) {
        while (true) {
            String code = Integer.toString(100000 + s.random.nextInt(900000), 36).toUpperCase();
            boolean used = false;
            for (User u : s.users) used |= code.equals(u.inviteCode);
            if (!used) return code;
        }
    }

    private static int indexOf(String[] a, String v) {
        for (int i = 0; i < a.length; i++) if (a[i].equals(v)) return i;
        return -1;
    }

    static String trim(String v) {
        return v == null ? null : v.trim();
    }
}
