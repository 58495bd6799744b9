package backend;

import java.util.LinkedHashSet;
import java.util.Set;

/** A member account of the backend stand-in (see Backend). */
public class User {
    /** Roles, the index is {@link #type}; the app reads the name (LoginData.type, sp "type"). */
    public static final String[] ROLES = {"QPH_MEMBER", "QPH_CHAIRMAN", "QPH_DIRECTOR", "QPH_PRESIDENT", "QPH_CITY_CHAIRMAN"};
    public static final int MEMBER = 0, CHAIRMAN = 1, DIRECTOR = 2, PRESIDENT = 3, CITY_CHAIRMAN = 4;

    public int id;
    public String mobile, pwd, countryCode, name, face, title, inviteCode, token;
    public int type;
    public int provinceId, cityId, branchId, sex;
    public String provinceName;
    /** a "daren" (featured member): shown in the beauty list and marked on posts */
    public boolean daren;
    /** id of the user whose invite code was given at registration, 0 if none */
    public int invitedBy;
    /** ids of the users this one follows */
    public Set<Integer> follows = new LinkedHashSet<>();
    /** ids of the posts this one likes (collects) */
    public Set<Integer> likes = new LinkedHashSet<>();
    /** ids of followers still new: marked in the fans list and counted by get-new-count */
    public Set<Integer> newFans = new LinkedHashSet<>();
    /** new followers that the fans list has shown since the last get-new-count */
    public Set<Integer> shownFans = new LinkedHashSet<>();

    public String role() {
        return ROLES[type];
    }
}
