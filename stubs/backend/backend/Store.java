package backend;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The state of the backend stand-in (see Backend), in memory. Its starting content is read from data.json
 * beside this file (fields of the same names). Lock on the store when touching it.
 */
public class Store {
    public static class Country { public int id; public String country_code, country_name; }
    public static class City { public int id; public String name; }
    public static class Province { public int id; public String name; public List<City> cities = new ArrayList<>(); }
    /** a post category; a post's type is the category's code */
    public static class Category { public int id; public String name, code; }
    /** a home/community banner: type 1 opens the post postsId, others the web page url */
    public static class Banner { public int id, type, postsId; public String url, imageUrls; }
    /** a mall product: on the home tiles and as a post's recommended product */
    public static class Product { public int id, imagesId; public String title, type, url, imageUrl, magentoUrl; public float salePrice; }
    /** a branch (structure) of the organisation */
    public static class Branch { public int id, provinceId, cityId; public String name; }
    /** a points record of a user */
    public static class Score { public int id, userId, score, type; public String note, created_at; }
    public static class Ad { public int id; public String image_url, url, title; }

    public static class Post {
        public int id, customerId, provinceId, shareCount;
        public String title, text, type, time;
        /** image paths below Url.CqpImgUrl, the first is the cover */
        public List<String> pictures = new ArrayList<>();
        /** ids of the recommended products */
        public List<Integer> products = new ArrayList<>();
    }

    public static class Comment {
        public int id, postId, commenterId;
        public String text, time;
        /** seen by the post's author (new-comments) */
        public boolean read;
    }

    public List<Country> countries = new ArrayList<>();
    public List<Province> provinces = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public Ad popAd;
    public List<User> users = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Branch> branches = new ArrayList<>();
    public List<Score> scores = new ArrayList<>();

    /** session cookie value -> user id */
    public transient Map<String, Integer> sessions = new HashMap<>();
    /** image path (as served below Url.CqpImgUrl) -> bytes */
    public transient Map<String, byte[]> images = new HashMap<>();
    /** uploaded image id -> image path */
    public transient Map<Integer, String> imageIds = new HashMap<>();
    /** "type:countryCode:mobile" -> {code, expiry millis} */
    public transient Map<String, String[]> codes = new HashMap<>();
    /** feedback texts: {userId, text, contact} */
    public transient List<String[]> feedback = new ArrayList<>();
    /** start-end-app records: {userId, start, end} */
    public transient List<String[]> useRecords = new ArrayList<>();
    public transient Random random = new SecureRandom();
    private transient int lastId;

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream("stubs/backend/backend/data.json");
        Store s;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        s.sessions = new HashMap<>();
        s.images = new HashMap<>();
        s.imageIds = new HashMap<>();
        s.codes = new HashMap<>();
        s.feedback = new ArrayList<>();
        s.useRecords = new ArrayList<>();
        s.random = new SecureRandom();
        s.lastId = 1000;
        for (User u : s.users) {
            if (u.token == null) u.token = s.newToken();
            if (u.provinceName == null) u.provinceName = s.provinceName(u.provinceId);
        }
        return s;
    }

    /** a fresh id, unique over everything the store makes */
    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public synchronized User userByMobile(String countryCode, String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile) && (countryCode == null || countryCode.equals(u.countryCode))) return u;
        }
        return null;
    }

    public synchronized Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    public synchronized Province province(int id) {
        for (Province p : provinces) if (p.id == id) return p;
        return null;
    }

    public synchronized String provinceName(int id) {
        Province p = province(id);
        return p == null ? "" : p.name;
    }

    public synchronized City city(int id) {
        for (Province p : provinces) for (City c : p.cities) if (c.id == id) return c;
        return null;
    }

    public synchronized Branch branch(int id) {
        for (Branch b : branches) if (b.id == id) return b;
        return null;
    }

    /** adds points to u with a note; type 1 = earned */
    public synchronized void addScore(User u, int score, String note) {
        Score s = new Score();
        s.id = nextId();
        s.userId = u.id;
        s.score = score;
        s.type = 1;
        s.note = note;
        s.created_at = now();
        scores.add(s);
    }

    public synchronized int scoreOf(User u) {
        int n = 0;
        for (Score s : scores) if (s.userId == u.id) n += s.score;
        return n;
    }

    public synchronized Product product(int id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    public synchronized List<Comment> commentsOf(int postId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.postId == postId) out.add(c);
        return out;
    }

    /** users following u */
    public synchronized List<User> fans(User u) {
        List<User> out = new ArrayList<>();
        for (User f : users) if (f.follows.contains(u.id)) out.add(f);
        return out;
    }

    public synchronized int likeCount(int postId) {
        int n = 0;
        for (User u : users) if (u.likes.contains(postId)) n++;
        return n;
    }

    public synchronized int postCount(User u) {
        int n = 0;
        for (Post p : posts) if (p.customerId == u.id) n++;
        return n;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** items of page (1-based) with size items a page */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
