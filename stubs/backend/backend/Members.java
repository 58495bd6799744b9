package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.error;
import static backend.Backend.obj;

/**
 * Backend stand-in (see Backend): members and branches by role. A branch chairman sees the members of
 * their branch, a city chairman the branches of their city, a province president the branches of their
 * province, a director every province; each higher role may also open what the lower ones see within
 * its reach. Plain members get "not chairman". Lists of branches and members are paged by 50.
 */
class Members {
    static final int PER_PAGE = 50;

    static void register(final Backend b) {
        final Store s = b.store;

        // the members of a branch: branch_id, or the caller's own branch
        b.php("my-branch-members", req -> {
            User me = req.needUser();
            synchronized (s) {
                if (rank(me) < 1) return error("not chairman");
                Store.Branch br = s.branch(req.intParam("branch_id", me.branchId));
                if (br == null && req.param("branch_id") != null) return error("no_record");
                if (br != null && !reaches(me, br)) return error("not chairman");
                List<Object> rows = new ArrayList<>();
                for (User o : s.users) if (br != null && o.branchId == br.id) rows.add(Accounts.member(s, o));
                Map<String, Object> out = Accounts.paged(rows, req.intParam("page", 1), PER_PAGE);
                out.put("count_member", rows.size());
                out.put("concerning", new ArrayList<>(me.follows));
                out.put("branch_name", br == null ? null : br.name);
                out.put("my_invite_code", me.inviteCode);
                return out;
            }
        });

        // directors: every province with its member count
        b.php("my-all-members", req -> {
            User me = req.needUser();
            synchronized (s) {
                if (rank(me) < 4) return error("not chairman");
                List<Object> rows = new ArrayList<>();
                for (Store.Province p : s.provinces) rows.add(obj("id", p.id, "name", p.name, "member_count", inProvince(s, p.id)));
                return obj("counters", s.users.size(), "data", rows);
            }
        });

        // the branches of province_id, or of the caller's own province
        b.php("branch-list", req -> {
            User me = req.needUser();
            synchronized (s) {
                if (rank(me) < 3) return error("not chairman");
                Store.Province p = s.province(req.intParam("province_id", me.provinceId));
                if (p == null) return error("no_record");
                if (rank(me) < 4 && p.id != me.provinceId) return error("not chairman");
                List<Object> rows = new ArrayList<>();
                for (Store.Branch br : s.branches) if (br.provinceId == p.id) rows.add(branch(s, br));
                Map<String, Object> out = Accounts.paged(rows, req.intParam("page", 1), PER_PAGE);
                out.put("province_name", p.name);
                out.put("counters", inProvince(s, p.id));
                return out;
            }
        });

        // the branches of the caller's city
        b.php("city-branch-list", req -> {
            User me = req.needUser();
            synchronized (s) {
                if (rank(me) < 2) return error("not chairman");
                Store.City city = s.city(me.cityId);
                List<Object> rows = new ArrayList<>();
                int n = 0;
                for (Store.Branch br : s.branches) if (br.cityId == me.cityId) rows.add(branch(s, br));
                for (User o : s.users) if (o.cityId == me.cityId) n++;
                Map<String, Object> out = Accounts.paged(rows, req.intParam("page", 1), PER_PAGE);
                out.put("city_name", city == null ? null : city.name);
                out.put("counters", n);
                return out;
            }
        });

        // members within the caller's reach whose name or mobile holds the keywords
        b.php("member-list", req -> {
            User me = req.needUser();
            String kw = Accounts.trim(req.param("keywords"));
            if (kw == null || kw.isEmpty()) return error("no keywords");
            synchronized (s) {
                if (rank(me) < 1) return error("not chairman");
                List<Object> rows = new ArrayList<>();
                for (User o : s.users) {
                    Store.Branch br = s.branch(o.branchId);
                    boolean inReach = rank(me) == 4 || rank(me) == 3 && o.provinceId == me.provinceId
                            || rank(me) == 2 && o.cityId == me.cityId || br != null && br.id == me.branchId;
                    if (inReach && (o.name.contains(kw) || o.mobile.contains(kw))) {
                        rows.add(obj("id", o.id, "first_name", o.name, "image", o.face, "mobile", o.mobile,
                                "structure", br == null ? null : br.name));
                    }
                }
                return obj("concerning", new ArrayList<>(me.follows), "data", rows);
            }
        });
    }

    /** 0 member, 1 branch chairman, 2 city chairman, 3 province president, 4 director */
    static int rank(User u) {
        switch (u.type) {
            case User.CHAIRMAN: return 1;
            case User.CITY_CHAIRMAN: return 2;
            case User.PRESIDENT: return 3;
            case User.DIRECTOR: return 4;
            default: return 0;
        }
    }

    /** whether u may see the members of br */
    static boolean reaches(User u, Store.Branch br) {
        switch (rank(u)) {
            case 4: return true;
            case 3: return br.provinceId == u.provinceId;
            case 2: return br.cityId == u.cityId;
            case 1: return br.id == u.branchId;
            default: return false;
        }
    }

    static int inProvince(Store s, int provinceId) {
        int n = 0;
        for (User o : s.users) if (o.provinceId == provinceId) n++;
        return n;
    }

    static Map<String, Object> branch(Store s, Store.Branch br) {
        int n = 0;
        for (User o : s.users) if (o.branchId == br.id) n++;
        return obj("id", br.id, "name", br.name, "member_count", n);
    }
}
