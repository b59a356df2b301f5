// Stands in for the app backend's data store: users, catalogue, comments, orders and the rest,
// held in memory and seeded from backend-seed.json on the class path.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static class Settings {
        String latest_version, update_info, timezone, official_nickname, wechat_app_id, wechat_partner_id;
        int force_update, default_album, kj_hours;
        double kj_self_cut_ratio;
    }

    static class Template {
        int type, jump_type, jump_id, alert, required_login;
        String link, link_title;
    }

    static class Named {
        int id;
        String name;
    }

    static class Category extends Named {
        List<Named> second = new ArrayList<Named>();
    }

    static class Label extends Named {
        int category;
    }

    static class SearchTag {
        String name;
        int fire;
    }

    static class Teacher extends Named {
        String position, desc;
    }

    static class Slider {
        int id, jump_type, jump_id;
    }

    /** An audio album, or a video album when video is true (its programs are then episodes). */
    static class Album {
        int id, category, second, from = 1, buy_switch, plays, subs;
        String title, info, uploader, label, created;
        boolean video, paid, discuss, kj, quality, kid;
        double price, program_price;
        List<Integer> teachers = new ArrayList<Integer>(), labels = new ArrayList<Integer>();
        List<Program> programs = new ArrayList<Program>();
    }

    static class Program {
        int id, duration, likes, plays, order;
        boolean trial;
        String title, info, created;
        transient Album album;
        transient Set<String> likers = new LinkedHashSet<String>();
    }

    static class User {
        int id, teacher;
        String phone, nickname, wechat;
        List<String> study_days = new ArrayList<String>();
        /** Name of the avatar image the user uploaded (see images), or null for the default one. */
        transient String avatar;
        transient double coins;
        transient boolean tipsShown;
    }

    static class Subscription {
        int user, album, top;
        transient long time, topTime;
    }

    static class Reply {
        int id, user, to_user;
        String content, created;
    }

    /** A program comment (program set) or an album discussion (album set). */
    static class Comment {
        int id, user, program, album;
        String content, created;
        Set<Integer> likes = new LinkedHashSet<Integer>();
        List<Reply> replies = new ArrayList<Reply>();
    }

    static class Topic {
        int id, user, stick, pv;
        String title, content, created;
        List<Comment> posts = new ArrayList<Comment>();
    }

    static class SysMessage {
        int id;
        String content, created;
    }

    static class Invitation {
        int inviter, invitee, coin;
    }

    static class Notice {
        int id, user, from, comment, type;
        String content, created;
    }

    static class Order {
        int id, user;
        String method, money, status, created;
    }

    static class Purchase {
        int id, user, album, program;
        double price;
        String created;
    }

    static class Bargain {
        int id, user, album;
        long deadline;
        double cut;
        List<Integer> helpers = new ArrayList<Integer>();
    }

    static class Feedback {
        int user;
        String content, version, device_name, created;
    }

    // Seeded content (field names are the keys of backend-seed.json).
    Settings settings;
    Template template;
    List<Category> categories;
    List<Label> labels;
    List<SearchTag> search_tags;
    List<Teacher> teachers;
    List<Slider> hot_sliders, quality_sliders;
    List<Album> albums;
    List<User> users;
    List<Subscription> subscriptions;
    List<Comment> comments, discussions;
    List<Topic> topics;
    List<SysMessage> system_messages;
    List<Invitation> invitations;

    // Runtime state.
    transient Map<String, Integer> tokens;
    transient Map<String, String> smsCodes;
    transient Set<String> templateShown;
    transient List<Notice> notices;
    transient List<Order> orders;
    transient List<Purchase> purchases;
    transient List<Bargain> bargains;
    transient List<Feedback> feedbacks;
    /** Upload tokens issued by /qiniutoken/avatar, to the id of the user each was issued for. */
    transient Map<String, Integer> uploadTokens;
    /** Seconds an upload token is valid from its issue. */
    transient int uploadTokenSeconds;
    /** Images uploaded through the Qiniu stand-in, by name (the file's Qiniu etag). */
    transient Map<String, byte[]> images;
    transient Map<Integer, Program> programIndex;
    transient int seq;
    transient long clock;

    static State load() {
        Reader in = new InputStreamReader(State.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8);
        State s = new Gson().fromJson(in, State.class);
        s.tokens = new HashMap<String, Integer>();
        s.smsCodes = new HashMap<String, String>();
        s.templateShown = new LinkedHashSet<String>();
        s.notices = new ArrayList<Notice>();
        s.orders = new ArrayList<Order>();
        s.purchases = new ArrayList<Purchase>();
        s.bargains = new ArrayList<Bargain>();
        s.feedbacks = new ArrayList<Feedback>();
        s.uploadTokens = new HashMap<String, Integer>();
        s.uploadTokenSeconds = 3600;
        s.images = new HashMap<String, byte[]>();
        s.programIndex = new LinkedHashMap<Integer, Program>();
        int max = 0;
        for (Album a : s.albums) {
            max = Math.max(max, a.id);
            if (a.video) a.paid = a.price > 0;
            for (Program p : a.programs) {
                p.album = a;
                s.programIndex.put(p.id, p);
                max = Math.max(max, p.id);
            }
        }
        for (User u : s.users) max = Math.max(max, u.id);
        for (Comment c : s.comments) max = Math.max(max, maxId(c));
        for (Comment c : s.discussions) max = Math.max(max, maxId(c));
        for (Topic t : s.topics) {
            max = Math.max(max, t.id);
            for (Comment c : t.posts) max = Math.max(max, maxId(c));
        }
        for (SysMessage m : s.system_messages) max = Math.max(max, m.id);
        s.seq = max;
        for (Subscription sub : s.subscriptions) {
            sub.time = s.tick();
            sub.topTime = sub.time;
        }
        return s;
    }

    private static int maxId(Comment c) {
        int max = c.id;
        for (Reply r : c.replies) max = Math.max(max, r.id);
        return max;
    }

    int nextId() {
        return ++seq;
    }

    /** A strictly increasing stamp that orders events (subscriptions, pins). */
    long tick() {
        return ++clock;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- look-ups ----

    Album album(int id) {
        for (Album a : albums) if (a.id == id) return a;
        return null;
    }

    Program program(int id) {
        return programIndex.get(id);
    }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    User userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    Category category(int id) {
        for (Category c : categories) if (c.id == id) return c;
        return null;
    }

    Teacher teacher(int id) {
        for (Teacher t : teachers) if (t.id == id) return t;
        return null;
    }

    Topic topic(int id) {
        for (Topic t : topics) if (t.id == id) return t;
        return null;
    }

    Comment post(int id) {
        for (Topic t : topics) for (Comment c : t.posts) if (c.id == id) return c;
        return null;
    }

    Topic topicOfPost(Comment post) {
        for (Topic t : topics) if (t.posts.contains(post)) return t;
        return null;
    }

    static Comment byId(List<Comment> list, int id) {
        for (Comment c : list) if (c.id == id) return c;
        return null;
    }

    static Reply reply(Comment c, int id) {
        for (Reply r : c.replies) if (r.id == id) return r;
        return null;
    }

    User newUser(String phone, String wechat) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.wechat = wechat;
        u.nickname = phone != null ? "用户" + phone.substring(phone.length() - 4) : "微信用户" + u.id;
        users.add(u);
        return u;
    }

    String login(User u) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    Subscription subscription(int user, int album) {
        for (Subscription s : subscriptions) if (s.user == user && s.album == album) return s;
        return null;
    }

    int subscribers(Album a) {
        int n = a.subs;
        for (Subscription s : subscriptions) if (s.album == a.id) n++;
        return n;
    }

    int commentCount(Program p) {
        int n = 0;
        for (Comment c : comments) if (c.program == p.id) n++;
        return n;
    }

    // ---- purchases, bargains and entitlement ----

    boolean boughtAlbum(User u, Album a) {
        if (u == null) return false;
        for (Purchase p : purchases) if (p.user == u.id && p.album == a.id && p.program == 0) return true;
        return false;
    }

    boolean boughtProgram(User u, Program pr) {
        if (u == null) return false;
        for (Purchase p : purchases) if (p.user == u.id && p.program == pr.id) return true;
        return false;
    }

    Bargain bargain(User u, Album a) {
        if (u == null) return null;
        for (Bargain b : bargains) if (b.user == u.id && b.album == a.id) return b;
        return null;
    }

    Bargain bargain(int id) {
        for (Bargain b : bargains) if (b.id == id) return b;
        return null;
    }

    /** Whole album open to the user: bought, or a bargain cut down to nothing. */
    boolean member(User u, Album a) {
        Bargain b = bargain(u, a);
        return boughtAlbum(u, a) || (b != null && remain(b) <= 0);
    }

    boolean unlocked(User u, Program p) {
        return !p.album.paid || p.trial || member(u, p.album) || boughtProgram(u, p);
    }

    double remain(Bargain b) {
        return Math.max(0, Math.round((album(b.album).price - b.cut) * 100) / 100.0);
    }

    /** Bargain status as the app reads it: 0 none, 1 running, 2 ended, 3 succeeded, 5 bought. */
    int bargainStatus(User u, Album a) {
        if (boughtAlbum(u, a)) return 5;
        Bargain b = bargain(u, a);
        if (b == null) return 0;
        if (remain(b) <= 0) return 3;
        return b.deadline > System.currentTimeMillis() ? 1 : 2;
    }

    double spend(User u, double price, int album, int program) {
        u.coins = Math.round((u.coins - price) * 100) / 100.0;
        Purchase p = new Purchase();
        p.id = nextId();
        p.user = u.id;
        p.album = album;
        p.program = program;
        p.price = price;
        p.created = now();
        purchases.add(p);
        return u.coins;
    }

    /** Study days in a row that end today or yesterday. */
    static int streak(User u) {
        Set<String> days = new LinkedHashSet<String>(u.study_days);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long day = System.currentTimeMillis();
        if (!days.contains(f.format(new Date(day)))) day -= 86400000L;
        int n = 0;
        while (days.contains(f.format(new Date(day)))) {
            n++;
            day -= 86400000L;
        }
        return n;
    }
}
