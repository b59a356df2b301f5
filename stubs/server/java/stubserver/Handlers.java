// Stands in for the app backend's API: one handler per path the app calls, each computing its
// {code, msg, data} answer from State and the request (form fields, AUTHORIZATION token).
package stubserver;

import stubserver.State.Album;
import stubserver.State.Bargain;
import stubserver.State.Category;
import stubserver.State.Comment;
import stubserver.State.Label;
import stubserver.State.Named;
import stubserver.State.Notice;
import stubserver.State.Program;
import stubserver.State.Reply;
import stubserver.State.Subscription;
import stubserver.State.Topic;
import stubserver.State.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Handlers {

    static final int PAGE = 10, PROGRAM_PAGE = 20, RANK_PAGE = 20;

    interface Action {
        Object run(Req r);
    }

    /** An answer other than 200, thrown from a handler. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A 200 answer with its own message and, for the video list, extra top-level keys. */
    static final class Out {
        final String msg;
        final Object data;
        final Map<String, Object> extra = new LinkedHashMap<String, Object>();

        Out(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static final class Req {
        String token;
        Map<String, String> form;
        Matcher path;
        User user;

        int g(int i) {
            return Integer.parseInt(path.group(i));
        }

        String s(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Action action;

        Route(String method, String regex, Action action) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.action = action;
        }
    }

    private final State st;
    private final String base;
    private final List<Route> routes = new ArrayList<Route>();
    private final SecureRandom random = new SecureRandom();

    Handlers(State state, String base) {
        this.st = state;
        this.base = base;
        // system and login
        post("/system/init", this::init);
        post("/system/sms", r -> sendCode(r, false));
        post("/system/wechat_sms", r -> sendCode(r, true));
        post("/login/phone", this::loginPhone);
        post("/login/wechat", this::loginWechat);
        post("/system/bind_tips", r -> { need(r).tipsShown = true; return new Out("ok", null); });
        post("/system/phone_bind", this::phoneBind);
        post("/member/modify", this::modify);
        post("/qiniutoken/avatar", this::uploadToken);
        post("/system/feedback", this::feedback);
        // catalogue
        post("/main/category/new", this::categories);
        post("/album/category/(\\d+)", this::secondTitles);
        post("/main/category/rank", r -> withAll(st.categories));
        post("/album/list/(\\d+)/category", r -> list(r, audio(a -> a.category == r.i("first_id")
                && (r.i("second_id") == 0 || a.second == r.i("second_id")))));
        post("/album/list/(\\d+)/rank/(\\d+)", r -> list(r, byPlays(audio(a -> r.g(2) == 0 || a.category == r.g(2)))));
        post("/album/list/(\\d+)/label/(\\d+)", r -> list(r, audio(a -> a.labels.contains(r.g(2)))));
        post("/album/list/(\\d+)/quality/(\\d+)", r -> list(r, audio(a -> a.quality && (r.g(2) == 0 || a.category == r.g(2)))));
        post("/album/list/(\\d+)/new", r -> list(r, byCreated(audio(a -> true))));
        post("/album/list/(\\d+)/kid", r -> list(r, byCreated(audio(a -> a.kid))));
        post("/album/list/(\\d+)/subscribe", this::subscribed);
        post("/album/list/(\\d+)/bought", this::bought);
        post("/album/list/(\\d+)/search", this::search);
        post("/main/hot/new", this::hot);
        post("/main/recommend_album/(\\d+)", this::recommendFeed);
        post("/main/quality", r -> m("slider", sliders(st.quality_sliders), "category", firstCategories()));
        post("/main/quality/more/(\\d+)", this::qualityMore);
        post("/main/search_more_tag", this::moreTags);
        post("/teacher/list", this::teachers);
        post("/teacher/(\\d+)/detail", this::teacher);
        // albums and playing
        post("/album/(\\d+)/detail", this::albumDetail);
        post("/album/(\\d+)/program/list/(\\d+)", this::programs);
        post("/player/play/(\\d+)", this::play);
        post("/player/program/(\\d+)/list", this::playerList);
        post("/player/recommend/(\\d+)", this::recommend);
        post("/subscribe/top/(\\d+)", this::pin);
        post("/subscribe/(\\d+)", this::subscribe);
        post("/program/(\\d+)/like", this::likeProgram);
        post("/download/one/(\\d+)", r -> download(r, r.i("program_id")));
        post("/download/all/(\\d+)", r -> download(r, 0));
        // comments, discussions, topics, messages
        post("/comment/list/(\\d+)", this::comments);
        post("/comment/create", this::createComment);
        post("/comment/reply", this::replyComment);
        post("/comment/detail/(\\d+)", r -> comment(comment(r.g(1)), r.user, Integer.MAX_VALUE));
        post("/comment/like/(\\d+)", r -> like(need(r), comment(r.g(1))));
        post("/discuss/(\\d+)/list/(\\d+)", this::discussions);
        post("/discuss/(\\d+)/create", this::createDiscussion);
        post("/discuss/(\\d+)/like", r -> like(need(r), discussion(r.g(1))));
        post("/discuss/(\\d+)/delete", this::deleteDiscussion);
        post("/discuss/(\\d+)/detail/(\\d+)", this::discussionDetail);
        post("/discuss/(\\d+)/reply", this::replyDiscussion);
        post("/main/official/thread/(\\d+)", this::topics);
        post("/main/official/(\\d+)/detail/(\\d+)", this::topicDetail);
        post("/main/official/(\\d+)/post_detail/(\\d+)", this::postDetail);
        post("/main/official/(\\d+)/reply", this::replyTopic);
        post("/message/system/(\\d+)", this::systemMessages);
        post("/message/comment/(\\d+)", this::commentMessages);
        // wallet and purchases
        post("/pay/recharge/wechat", r -> recharge(r, "wechat"));
        post("/pay/recharge/alipay", r -> recharge(r, "alipay"));
        post("/mine/wallet", r -> m("coupon_num", 0, "coin", need(r).coins));
        post("/mine/bill/(recharge|pay)/(\\d+)", this::bill);
        post("/pay/buy/album", r -> buy(need(r), audioAlbum(r.i("album_id")), null));
        post("/pay/buy/program", this::buyProgram);
        post("/video/video/(\\d+)", r -> buy(need(r), videoAlbum(r.g(1)), null));
        // activities
        post("/activity/invite_register/list", this::invitations);
        post("/activity/study/rank/(\\d+)", this::studyRank);
        post("/activity/kj/list/(\\d+)", this::bargains);
        post("/activity/kj/(\\d+)/self", this::startBargain);
        post("/activity/kj/(\\d+)/detail", this::bargainDetail);
        // video (GET, no form)
        routes.add(new Route("GET", "/video/video_list", this::videos));
        routes.add(new Route("GET", "/video/video_info/(\\d+)", r -> Collections.singletonList(video(videoAlbum(r.g(1)), r.user))));
    }

    private void post(String regex, Action action) {
        routes.add(new Route("POST", regex, action));
    }

    /** Runs the matching route; null when no route matches. */
    Map<String, Object> dispatch(String method, String path, Map<String, String> form, String token) {
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(method) || !matcher.matches()) continue;
            Req r = new Req();
            r.token = token == null ? "" : token.trim();
            r.form = form;
            r.path = matcher;
            r.user = st.userByToken(r.token);
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            try {
                Object result = route.action.run(r);
                Out out = result instanceof Out ? (Out) result : new Out("success", result);
                answer.put("code", 200);
                answer.put("msg", out.msg);
                answer.put("data", out.data);
                answer.putAll(out.extra);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
                answer.put("data", null);
            }
            return answer;
        }
        return null;
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    String url(String rel) {
        return base + "/media.example/" + rel;
    }

    String img(String name) {
        return url("img/" + name + ".png");
    }

    String cover(Album a) {
        return img((a.video ? "video_" : "album_") + a.id);
    }

    String avatar(User u) {
        return u == null ? img("official") : img(u.avatar != null ? u.avatar : "user_" + u.id);
    }

    String nick(User u) {
        return u == null ? "" : u.nickname;
    }

    static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static long cents(double v) {
        return Math.round(v * 100);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    User need(Req r) {
        if (r.user == null) throw new Fail(405, "请先登录");
        return r.user;
    }

    static int page(Req r) {
        return Math.max(1, r.g(1));
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int next(List<?> all, int page, int size) {
        return page * size < all.size() ? page + 1 : 0;
    }

    interface AlbumTest {
        boolean ok(Album a);
    }

    List<Album> audio(AlbumTest test) {
        List<Album> out = new ArrayList<Album>();
        for (Album a : st.albums) if (!a.video && test.ok(a)) out.add(a);
        return out;
    }

    static List<Album> byPlays(List<Album> list) {
        Collections.sort(list, new Comparator<Album>() {
            public int compare(Album a, Album b) {
                return b.plays != a.plays ? Integer.compare(b.plays, a.plays) : Integer.compare(a.id, b.id);
            }
        });
        return list;
    }

    static List<Album> byCreated(List<Album> list) {
        Collections.sort(list, new Comparator<Album>() {
            public int compare(Album a, Album b) {
                return b.created.compareTo(a.created);
            }
        });
        return list;
    }

    Album audioAlbum(int id) {
        Album a = st.album(id);
        if (a == null || a.video) throw new Fail(404, "专辑不存在");
        return a;
    }

    Album videoAlbum(int id) {
        Album a = st.album(id);
        if (a == null || !a.video) throw new Fail(404, "视频课程不存在");
        return a;
    }

    Program program(int id) {
        Program p = st.program(id);
        if (p == null || p.album.video) throw new Fail(404, "节目不存在");
        return p;
    }

    String teacherNames(Album a) {
        StringBuilder sb = new StringBuilder();
        for (int id : a.teachers) {
            State.Teacher t = st.teacher(id);
            if (t != null) sb.append(sb.length() > 0 ? "、" : "").append(t.name);
        }
        return sb.toString();
    }

    String categoryName(Album a) {
        Category c = st.category(a.category);
        return c == null ? "" : c.name;
    }

    static String content(Req r) {
        String content = r.s("content");
        if (content.isEmpty()) throw new Fail(400, "内容不能为空");
        return content;
    }

    static boolean newer(String last, String current) {
        if (current == null || current.isEmpty()) return false;
        String[] a = last.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- system and login ----

    private Object init(Req r) {
        State.Settings set = st.settings;
        String token = r.token.isEmpty() ? r.s("token") : r.token;
        User u = st.userByToken(token);
        Album def = st.album(set.default_album);
        String device = r.s("device");
        int templateAlert = st.template.alert == 1 && st.templateShown.add(device) ? 1 : 0;
        return m("timezone", set.timezone,
                "expire", !token.isEmpty() && u == null ? 1 : 0,
                "version", set.latest_version,
                "server_time", (int) (System.currentTimeMillis() / 1000),
                "player", m("album_id", def.id, "program_id", def.programs.get(0).id, "album_cover", cover(def)),
                "share", m("video", base + "/share/video", "album", base + "/share/album", "bargain", base + "/share/bargain/",
                        "invite", base + "/share/invite/", "program", base + "/share/program"),
                "update", m("info", set.update_info, "bytes", BackendServer.apk("app-" + set.latest_version).length,
                        "download_url", url("apk/app-" + set.latest_version + ".apk"), "last", set.latest_version,
                        "force", set.force_update, "alert", newer(set.latest_version, r.s("api_version")) ? 1 : 0),
                "template", m("type", st.template.type, "link", st.template.link, "jump_type", st.template.jump_type,
                        "jump_id", st.template.jump_id, "poster", img("poster"), "alert", templateAlert,
                        "link_title", st.template.link_title, "required_login", st.template.required_login),
                "is_tips", tips(u));
    }

    static int tips(User u) {
        return u != null && (u.phone == null || u.phone.isEmpty()) && !u.tipsShown ? 1 : 0;
    }

    private static String phone(Req r) {
        String phone = r.s("phone");
        if (!phone.matches("\\d{11}")) throw new Fail(400, "手机号格式不正确");
        return phone;
    }

    private Object sendCode(Req r, boolean bind) {
        String phone = phone(r);
        if (bind) {
            need(r);
            User owner = st.userByPhone(phone);
            if (owner != null && owner != r.user) throw new Fail(400, "该手机号已绑定其他账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(phone, code);
        // The verification code is only printed to the server's standard output and is not sent to
        // the phone, although the answer says it was sent; a tester reads it from the console.
        System.out.println("[sms] to " + phone + ": verification code " + code);
        return new Out("验证码已发送", null);
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.smsCodes.get(phone))) throw new Fail(400, "验证码错误");
        st.smsCodes.remove(phone);
    }

    private Map<String, Object> userInfo(User u, int register) {
        return m("id", u.id, "token", st.login(u), "nickname", u.nickname, "avatar", avatar(u),
                "unique_mark", "u" + u.id, "register", register, "is_tips", tips(u));
    }

    private Object loginPhone(Req r) {
        String phone = phone(r);
        checkCode(phone, r.s("verify_code"));
        User u = st.userByPhone(phone);
        int register = u == null ? 1 : 0;
        if (u == null) u = st.newUser(phone, null);
        return new Out("登录成功", userInfo(u, register));
    }

    /** WeChat's code exchange can't be reached here: the code itself names the WeChat account. */
    private Object loginWechat(Req r) {
        String code = r.s("code");
        if (code.isEmpty()) throw new Fail(400, "微信授权失败");
        User u = null;
        for (User x : st.users) if (code.equals(x.wechat)) u = x;
        int register = u == null ? 1 : 0;
        if (u == null) u = st.newUser(null, code);
        return new Out("登录成功", userInfo(u, register));
    }

    private Object phoneBind(Req r) {
        User u = need(r);
        String phone = phone(r);
        User owner = st.userByPhone(phone);
        if (owner != null && owner != u) throw new Fail(400, "该手机号已绑定其他账号");
        checkCode(phone, r.s("code"));
        u.phone = phone;
        return new Out("绑定成功", null);
    }

    /**
     * An upload token in Qiniu's shape (access key:sign:policy) for the bucket "avatar", recorded for
     * the user; the upload service (QiniuServer) takes it until the policy's deadline.
     */
    private Object uploadToken(Req r) {
        User u = need(r);
        String policy = "{\"scope\":\"avatar\",\"deadline\":" + (System.currentTimeMillis() / 1000 + st.uploadTokenSeconds) + "}";
        // Qiniu's real upload tokens carry an access key, then the URL-safe Base64 HMAC-SHA1 of
        // the encoded put policy made with the secret key, then that policy; here the first part
        // is "upload-" plus the user id and the middle part is random hex, so only the policy part
        // matches the real token.
        String token = "upload-" + u.id + ":" + hex(8) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        st.uploadTokens.put(token, u.id);
        return m("token", token);
    }

    /**
     * What Qiniu's callback to this server does once an avatar is stored (QiniuServer calls it): the
     * image becomes the user's avatar, and the answer is the JSON the upload hands back to the app.
     */
    Map<String, Object> avatarUploaded(int userId, String image) {
        User u = st.user(userId);
        u.avatar = image;
        return m("avatar", avatar(u));
    }

    private Object modify(Req r) {
        User u = need(r);
        String name = r.s("nickname");
        if (name.isEmpty()) throw new Fail(400, "昵称不能为空");
        u.nickname = name;
        return new Out("修改成功", null);
    }

    private Object feedback(Req r) {
        State.Feedback f = new State.Feedback();
        f.user = r.user == null ? 0 : r.user.id;
        f.content = content(r);
        f.version = r.s("version");
        f.device_name = r.s("device_name");
        f.created = State.now();
        st.feedbacks.add(f);
        return new Out("感谢您的反馈", null);
    }

    // ---- catalogue ----

    private List<Object> named(List<? extends Named> list) {
        List<Object> out = new ArrayList<Object>();
        for (Named n : list) out.add(m("id", n.id, "name", n.name));
        return out;
    }

    private List<Object> withAll(List<? extends Named> list) {
        List<Object> out = new ArrayList<Object>();
        out.add(m("id", 0, "name", "全部"));
        out.addAll(named(list));
        return out;
    }

    private List<Object> firstCategories() {
        List<Object> out = new ArrayList<Object>();
        for (Category c : st.categories) out.add(m("id", c.id, "name", c.name, "icon", img("category_" + c.id)));
        return out;
    }

    private Object categories(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Category c : st.categories) {
            out.add(m("first", m("id", c.id, "name", c.name, "icon", img("category_" + c.id)), "second", named(c.second)));
        }
        return out;
    }

    private Object secondTitles(Req r) {
        Category c = st.category(r.g(1));
        if (c == null) throw new Fail(404, "分类不存在");
        return withAll(c.second);
    }

    private List<Label> labels(int category) {
        List<Label> out = new ArrayList<Label>();
        for (Label l : st.labels) if (l.category == category) out.add(l);
        return out;
    }

    Map<String, Object> row(Album a, int top) {
        return m("id", a.id, "title", a.title, "cover", cover(a), "info", plain(a.info), "teacher", teacherNames(a),
                "category", categoryName(a), "is_free", a.paid ? 1 : 0, "is_video", a.video ? 1 : 0,
                "thumb_url", cover(a), "is_top", top);
    }

    Map<String, Object> list(Req r, List<Album> all) {
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (Album a : slice(all, page, PAGE)) rows.add(row(a, 0));
        return m("next", next(all, page, PAGE), "list", rows);
    }

    private Object subscribed(Req r) {
        User u = need(r);
        List<Subscription> subs = new ArrayList<Subscription>();
        for (Subscription s : st.subscriptions) if (s.user == u.id) subs.add(s);
        Collections.sort(subs, new Comparator<Subscription>() {
            public int compare(Subscription a, Subscription b) {
                if (a.top != b.top) return b.top - a.top;
                return a.top == 1 ? Long.compare(b.topTime, a.topTime) : Long.compare(b.time, a.time);
            }
        });
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (Subscription s : slice(subs, page, PAGE)) rows.add(row(st.album(s.album), s.top));
        return m("next", next(subs, page, PAGE), "list", rows);
    }

    private Object bought(Req r) {
        User u = need(r);
        boolean video = r.i("is_video") == 1;
        List<Album> all = new ArrayList<Album>();
        for (int i = st.purchases.size() - 1; i >= 0; i--) {
            State.Purchase p = st.purchases.get(i);
            Album a = st.album(p.album);
            if (p.user == u.id && a.video == video && !all.contains(a)) all.add(a);
        }
        return list(r, all);
    }

    private Object search(Req r) {
        final String key = r.s("keyword").toLowerCase(Locale.ROOT);
        if (key.isEmpty()) throw new Fail(400, "请输入关键字");
        return list(r, byPlays(audio(a -> {
            StringBuilder text = new StringBuilder(a.title).append(' ').append(plain(a.info)).append(' ')
                    .append(teacherNames(a)).append(' ').append(categoryName(a));
            for (Label l : st.labels) if (a.labels.contains(l.id)) text.append(' ').append(l.name);
            return text.toString().toLowerCase(Locale.ROOT).contains(key);
        })));
    }

    private List<Object> sliders(List<State.Slider> list) {
        List<Object> out = new ArrayList<Object>();
        for (State.Slider s : list) {
            out.add(m("id", s.id, "cover", img("slider_" + s.id), "jump_type", s.jump_type, "jump_id", s.jump_id));
        }
        return out;
    }

    private Object hot(Req r) {
        List<Object> bulletin = new ArrayList<Object>(), rows = new ArrayList<Object>(), tags = new ArrayList<Object>();
        for (Topic t : st.topics) if (t.stick == 1) bulletin.add(m("id", t.id, "title", t.title));
        for (final Category c : st.categories) {
            List<Album> albums = byPlays(audio(a -> a.category == c.id));
            if (albums.size() < 3) continue; // a row shows exactly three covers
            List<Object> three = new ArrayList<Object>();
            for (Album a : albums.subList(0, 3)) three.add(m("id", a.id, "title", a.title, "cover", cover(a)));
            rows.add(m("id", c.id, "name", c.name, "list", three, "tag_list", named(labels(c.id))));
        }
        for (State.SearchTag t : st.search_tags) tags.add(m("name", t.name, "fire", t.fire));
        return m("slider", sliders(st.hot_sliders), "bulletin", bulletin, "category", rows, "search_tag", tags);
    }

    private Object recommendFeed(Req r) {
        List<Object> rows = new ArrayList<Object>();
        for (Album a : slice(byPlays(audio(x -> true)), page(r), PAGE)) {
            rows.add(m("id", a.id, "first_id", a.category, "first_name", categoryName(a), "title", a.title,
                    "info", plain(a.info), "cover", cover(a), "p_num", a.programs.size(), "all_play_num", a.plays));
        }
        return m("list", rows);
    }

    private Object qualityMore(Req r) {
        List<Album> all = byPlays(audio(a -> a.quality));
        List<Object> rows = new ArrayList<Object>();
        for (Album a : slice(all, page(r), PAGE)) rows.add(m("id", a.id, "title", a.title, "cover", cover(a)));
        return m("next", next(all, page(r), PAGE), "recommend", rows);
    }

    private Object moreTags(Req r) {
        List<Object> cats = new ArrayList<Object>();
        for (Category c : st.categories) cats.add(m("id", c.id, "name", c.name, "list", named(labels(c.id))));
        return m("synthesis", named(labels(0)), "teacher", named(st.teachers), "category", cats);
    }

    private Object teachers(Req r) {
        List<Object> rows = new ArrayList<Object>();
        for (State.Teacher t : st.teachers) rows.add(m("id", t.id, "avatar", img("teacher_" + t.id), "name", t.name));
        return m("next", 0, "list", rows);
    }

    private Object teacher(Req r) {
        final State.Teacher t = st.teacher(r.g(1));
        if (t == null) throw new Fail(404, "讲师不存在");
        List<Object> rows = new ArrayList<Object>();
        for (Album a : audio(a -> a.teachers.contains(t.id))) {
            rows.add(m("album_id", a.id, "album_cover", cover(a), "album_title", a.title, "album_info", plain(a.info),
                    "sub_num", st.subscribers(a)));
        }
        return m("id", t.id, "name", t.name, "avatar", img("teacher_" + t.id), "desc", t.desc, "position", t.position, "list", rows);
    }

    // ---- albums and playing ----

    Map<String, Object> status(User u, Album a) {
        if (!a.kj) return m("kj_id", 0, "status_id", 0, "remain_time", 0, "intro", "此课程没有砍价活动");
        int s = st.bargainStatus(u, a);
        Bargain b = st.bargain(u, a);
        long remain = b == null ? 0 : Math.max(0, (b.deadline - System.currentTimeMillis()) / 1000);
        String intro = s == 5 ? "已购买" : s == 3 ? "砍价成功，可免费学习" : s == 2 ? "砍价已结束"
                : s == 1 ? "砍价进行中，还差" + money(st.remain(b)) + "元" : "邀请好友砍价，砍到0元免费学";
        return m("kj_id", b == null ? 0 : b.id, "status_id", s, "remain_time", s == 1 ? remain : 0, "intro", intro);
    }

    private Object albumDetail(Req r) {
        Album a = audioAlbum(r.g(1));
        User u = r.user;
        List<Object> teachers = new ArrayList<Object>();
        for (int id : a.teachers) {
            State.Teacher t = st.teacher(id);
            if (t != null) teachers.add(m("id", t.id, "name", t.name));
        }
        return m("id", a.id, "title", a.title, "category_id", a.category, "category_name", categoryName(a), "from", a.from,
                "cover", cover(a), "uploader", a.uploader, "info", a.info, "program_num", a.programs.size(),
                "is_free", a.paid ? 1 : 0, "is_discuss", a.discuss ? 1 : 0, "price", a.price, "program_price", a.program_price,
                "is_kj", a.kj ? 1 : 0, "coin", u == null ? 0 : u.coins, "status", status(u, a), "buy_switch", a.buy_switch,
                "is_bought", st.member(u, a) ? 1 : 0, "is_subscribe", u != null && st.subscription(u.id, a.id) != null ? 1 : 0,
                "teacher", teachers);
    }

    private Map<String, Object> programRow(Program p, User u) {
        return m("id", p.id, "title", p.title, "is_download", 0, "is_lock", st.unlocked(u, p) ? 0 : 1,
                "duration", p.duration, "th_num", st.commentCount(p), "like_num", p.likes);
    }

    private Object programs(Req r) {
        Album a = audioAlbum(r.g(1));
        int page = Math.max(1, r.g(2));
        List<Program> all = new ArrayList<Program>(a.programs);
        if (r.i("sort") == 1) Collections.reverse(all);
        List<Object> rows = new ArrayList<Object>();
        for (Program p : slice(all, page, PROGRAM_PAGE)) rows.add(programRow(p, r.user));
        return m("total", all.size(), "next", next(all, page, PROGRAM_PAGE), "list", rows);
    }

    String liker(Req r) {
        return r.user != null ? "u" + r.user.id : "d" + r.s("device");
    }

    private Object play(Req r) {
        Program p = program(r.g(1));
        Album a = p.album;
        User u = r.user;
        if (!st.unlocked(u, p)) throw u == null ? new Fail(405, "请先登录") : new Fail(403, "该节目需要购买后收听");
        p.plays++;
        a.plays++;
        if (u != null && !u.study_days.contains(State.today())) u.study_days.add(State.today());
        String audio = url("audio/" + p.id + ".wav");
        return m("album_id", a.id, "album_title", a.title, "album_teacher", teacherNames(a), "album_cover", cover(a),
                "album_category", categoryName(a), "program_id", p.id, "program_title", p.title, "duration", p.duration,
                "audio", audio, "is_like", p.likers.contains(liker(r)) ? 1 : 0, "is_free", String.valueOf(a.paid ? 1 : 0),
                "is_subscribe", u != null && st.subscription(u.id, a.id) != null ? 1 : 0, "from_bread", a.from,
                "index", a.programs.indexOf(p), "update_time", p.created, "audio_share", audio);
    }

    private Object playerList(Req r) {
        Album a = audioAlbum(r.g(1));
        List<Object> rows = new ArrayList<Object>();
        for (Program p : a.programs) rows.add(programRow(p, r.user));
        return m("total", rows.size(), "next", 0, "list", rows);
    }

    private Object recommend(Req r) {
        final Album a = audioAlbum(r.g(1));
        List<Album> same = byPlays(audio(x -> x != a && x.category == a.category));
        same.addAll(byPlays(audio(x -> x != a && x.category != a.category)));
        List<Object> rows = new ArrayList<Object>();
        for (Album x : same) rows.add(row(x, 0));
        return m("next", 0, "list", rows);
    }

    private Object subscribe(Req r) {
        User u = need(r);
        Album a = st.album(r.g(1));
        if (a == null) throw new Fail(404, "专辑不存在");
        Subscription s = st.subscription(u.id, a.id);
        if (s != null) {
            st.subscriptions.remove(s);
            return new Out("已取消订阅", null);
        }
        s = new Subscription();
        s.user = u.id;
        s.album = a.id;
        s.time = st.tick();
        st.subscriptions.add(s);
        return new Out("订阅成功", null);
    }

    private Object pin(Req r) {
        User u = need(r);
        Subscription s = st.subscription(u.id, r.g(1));
        if (s == null) throw new Fail(400, "请先订阅该专辑");
        s.top = 1 - s.top;
        s.topTime = st.tick();
        return new Out(s.top == 1 ? "置顶成功" : "已取消置顶", null);
    }

    private Object likeProgram(Req r) {
        Program p = program(r.g(1));
        if (!p.likers.add(liker(r))) throw new Fail(400, "已经赞过了");
        p.likes++;
        return new Out("点赞成功", null);
    }

    private Object download(Req r, int programId) {
        User u = need(r);
        Album a = audioAlbum(r.g(1));
        if (programId != 0 && (st.program(programId) == null || st.program(programId).album != a)) {
            throw new Fail(404, "节目不存在");
        }
        if (a.from == 3) throw new Fail(403, "该内容不支持下载");
        List<Object> rows = new ArrayList<Object>();
        for (Program p : a.programs) {
            if ((programId == 0 || p.id == programId) && st.unlocked(u, p)) {
                rows.add(m("id", p.id, "title", p.title, "duration", p.duration, "audio", url("audio/" + p.id + ".wav")));
            }
        }
        if (rows.isEmpty()) throw new Fail(403, "该内容需要购买后下载");
        return m("id", a.id, "title", a.title, "category_id", a.category, "category_name", categoryName(a),
                "teacher", teacherNames(a), "cover", cover(a), "total", a.programs.size(), "program_list", rows);
    }

    // ---- comments, discussions, topics, messages ----

    private Map<String, Object> reply(Reply x, User viewer) {
        User author = st.user(x.user), to = x.to_user == 0 ? null : st.user(x.to_user);
        String toAvatar = to == null ? "" : avatar(to), toName = to == null ? "" : to.nickname;
        return m("id", x.id, "member_id", x.user, "nickname", nick(author), "avatar", avatar(author), "content", x.content,
                "deletable", viewer != null && viewer.id == x.user ? 1 : 0, "reply_avatar", toAvatar, "reply_avater", toAvatar,
                "reply_nickname", toName, "reply_member_id", x.to_user, "comment_member_id", x.to_user,
                "comment_member_nickname", toName);
    }

    private List<Object> replies(Comment c, User viewer, int from, int max) {
        List<Object> out = new ArrayList<Object>();
        for (int i = from; i < c.replies.size() && out.size() < max; i++) out.add(reply(c.replies.get(i), viewer));
        return out;
    }

    Comment comment(int id) {
        Comment c = State.byId(st.comments, id);
        if (c == null) throw new Fail(404, "评论不存在");
        return c;
    }

    Comment discussion(int id) {
        Comment c = State.byId(st.discussions, id);
        if (c == null) throw new Fail(404, "讨论不存在");
        return c;
    }

    /** A program comment with up to max of its replies (list rows show three, the detail all). */
    private Map<String, Object> comment(Comment c, User viewer, int max) {
        User author = st.user(c.user);
        boolean mine = viewer != null && viewer.id == c.user;
        return m("id", c.id, "member_id", c.user, "nickname", nick(author), "avatar", avatar(author), "content", c.content,
                "deletable", mine ? 1 : 0, "like_num", c.likes.size(), "is_like", viewer != null && c.likes.contains(viewer.id) ? 1 : 0,
                "reply_num", c.replies.size(), "relpy_num", c.replies.size(), "reply_list", replies(c, viewer, 0, max));
    }

    private Object like(User u, Comment c) {
        if (!c.likes.add(u.id)) throw new Fail(400, "已经赞过了");
        return new Out("点赞成功", null);
    }

    private static List<Comment> newestFirst(List<Comment> all, int program, int album) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : all) if (c.program == program && c.album == album) out.add(0, c);
        return out;
    }

    /** Page 1 is the player's preview (the three newest); the all-comments list pages from 2 on (page 2 = its first page). */
    private Object comments(Req r) {
        List<Comment> all = newestFirst(st.comments, r.i("program_id"), 0);
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (Comment c : page == 1 ? slice(all, 1, 3) : slice(all, page - 1, PAGE)) rows.add(comment(c, r.user, 3));
        int next = page == 1 ? (all.size() > 3 ? 2 : 0) : next(all, page - 1, PAGE) == 0 ? 0 : page + 1;
        return m("total", all.size(), "next", next, "list", rows);
    }

    private Comment newComment(List<Comment> list, User u, String content) {
        Comment c = new Comment();
        c.id = st.nextId();
        c.user = u.id;
        c.content = content;
        c.created = State.now();
        list.add(c);
        return c;
    }

    private Reply newReply(Comment c, User u, int toUser, String content) {
        Reply x = new Reply();
        x.id = st.nextId();
        x.user = u.id;
        x.to_user = toUser;
        x.content = content;
        x.created = State.now();
        c.replies.add(x);
        return x;
    }

    private Object createComment(Req r) {
        User u = need(r);
        Program p = program(r.i("program_id"));
        newComment(st.comments, u, content(r)).program = p.id;
        return new Out("评论成功", null);
    }

    private Object replyComment(Req r) {
        User u = need(r);
        Comment c = comment(r.i("comment_id"));
        String content = content(r);
        int replyId = r.i("reply_id");
        Reply target = replyId == 0 ? null : State.reply(c, replyId);
        if (replyId != 0 && target == null) throw new Fail(404, "回复不存在");
        newReply(c, u, target == null ? 0 : target.user, content);
        Notice n = new Notice();
        n.id = st.nextId();
        n.user = target == null ? c.user : target.user;
        n.from = u.id;
        n.comment = c.id;
        n.type = 1;
        n.content = content;
        n.created = State.now();
        st.notices.add(n);
        return new Out("回复成功", null);
    }

    private Map<String, Object> discussionRow(Comment c, User viewer) {
        User author = st.user(c.user);
        Album a = st.album(c.album);
        boolean speaker = author != null && author.teacher != 0 && a.teachers.contains(author.teacher);
        return m("id", c.id, "type", speaker ? 1 : 0, "member_id", c.user, "nickname", nick(author), "avatar", avatar(author),
                "content", c.content, "like_num", c.likes.size(), "is_mine", viewer != null && viewer.id == c.user ? 1 : 0,
                "is_like", viewer != null && c.likes.contains(viewer.id) ? 1 : 0, "reply_next", c.replies.size() > 2 ? 1 : 0,
                "reply", replies(c, viewer, 0, 2));
    }

    private Object discussions(Req r) {
        audioAlbum(r.g(1));
        List<Comment> all = newestFirst(st.discussions, 0, r.g(1));
        int page = Math.max(1, r.g(2));
        List<Object> rows = new ArrayList<Object>();
        for (Comment c : slice(all, page, PAGE)) rows.add(discussionRow(c, r.user));
        return m("next", next(all, page, PAGE), "list", rows);
    }

    private Object createDiscussion(Req r) {
        User u = need(r);
        Album a = audioAlbum(r.g(1));
        if (!a.discuss) throw new Fail(400, "该专辑未开放讨论");
        newComment(st.discussions, u, content(r)).album = a.id;
        return new Out("发表成功", null);
    }

    private Object deleteDiscussion(Req r) {
        User u = need(r);
        Comment c = discussion(r.g(1));
        if (c.user != u.id) throw new Fail(403, "只能删除自己的讨论");
        st.discussions.remove(c);
        return new Out("删除成功", null);
    }

    private Object discussionDetail(Req r) {
        Comment c = discussion(r.g(1));
        int page = Math.max(1, r.g(2));
        Map<String, Object> row = discussionRow(c, r.user);
        row.remove("reply");
        row.remove("reply_next");
        return m("next", next(c.replies, page, PAGE), "detail", row, "list", replies(c, r.user, (page - 1) * PAGE, PAGE));
    }

    private Object replyDiscussion(Req r) {
        User u = need(r);
        Comment c = discussion(r.g(1));
        int to = r.i("reply_member_id");
        newReply(c, u, st.user(to) == null ? 0 : to, content(r));
        return new Out("回复成功", null);
    }

    private Object topics(Req r) {
        List<Topic> all = new ArrayList<Topic>(st.topics);
        Collections.sort(all, new Comparator<Topic>() {
            public int compare(Topic a, Topic b) {
                return a.stick != b.stick ? b.stick - a.stick : b.created.compareTo(a.created);
            }
        });
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (Topic t : slice(all, page, PAGE)) {
            User author = st.user(t.user);
            rows.add(m("id", t.id, "title", t.title, "is_stick", t.stick, "po_num", t.posts.size(), "pv", t.pv,
                    "avatar", avatar(author), "nickname", author == null ? st.settings.official_nickname : author.nickname));
        }
        return m("next", next(all, page, PAGE), "list", rows);
    }

    private Topic topic(int id) {
        Topic t = st.topic(id);
        if (t == null) throw new Fail(404, "话题不存在");
        return t;
    }

    private Map<String, Object> postHead(Comment c) {
        User author = st.user(c.user);
        return m("avatar", avatar(author), "content", c.content, "id", c.id, "member_id", c.user, "nickname", nick(author));
    }

    private Object topicDetail(Req r) {
        Topic t = topic(r.g(1));
        int page = Math.max(1, r.g(2));
        if (page == 1) t.pv++;
        User author = st.user(t.user);
        List<Object> posts = new ArrayList<Object>();
        for (Comment c : slice(t.posts, page, PAGE)) {
            Map<String, Object> row = postHead(c);
            row.put("reply_list", replies(c, r.user, 0, 2));
            row.put("reply_list_next", c.replies.size() > 2 ? 1 : 0);
            posts.add(row);
        }
        return m("next", next(t.posts, page, PAGE),
                "thread", m("avatar", avatar(author), "id", t.id, "is_stick", t.stick, "po_num", t.posts.size(), "content", t.content,
                        "title", t.title, "pv", t.pv, "member_id", t.user,
                        "nickname", author == null ? st.settings.official_nickname : author.nickname),
                "post_list", posts);
    }

    private Comment post(int id) {
        Comment c = st.post(id);
        if (c == null) throw new Fail(404, "评论不存在");
        return c;
    }

    private Object postDetail(Req r) {
        Comment c = post(r.g(1));
        int page = Math.max(1, r.g(2));
        return m("next", next(c.replies, page, PAGE), "detail", postHead(c), "list", replies(c, r.user, (page - 1) * PAGE, PAGE));
    }

    private Object replyTopic(Req r) {
        User u = need(r);
        Topic t = topic(r.g(1));
        String content = content(r);
        int type = r.i("reply_type");
        if (type == 1) {
            newComment(t.posts, u, content);
            return new Out("发表成功", null);
        }
        Comment c = post(r.i("parent_id"));
        if (st.topicOfPost(c) != t) throw new Fail(404, "评论不存在");
        int to = 0;
        if (type == 3) {
            Reply target = State.reply(c, r.i("parent_comment_id"));
            to = target != null ? target.user : st.user(r.i("comment_member_id")) != null ? r.i("comment_member_id") : 0;
        }
        newReply(c, u, to, content);
        return new Out("回复成功", null);
    }

    private Object systemMessages(Req r) {
        List<State.SysMessage> all = new ArrayList<State.SysMessage>(st.system_messages);
        Collections.reverse(all);
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (State.SysMessage x : slice(all, page, PAGE)) rows.add(m("id", x.id, "create_at", x.created, "content", x.content));
        return m("next", next(all, page, PAGE), "avatar", avatar(null), "nickname", st.settings.official_nickname, "list", rows);
    }

    private Object commentMessages(Req r) {
        User u = need(r);
        List<Notice> all = new ArrayList<Notice>();
        for (Notice n : st.notices) if (n.user == u.id) all.add(0, n);
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (Notice n : slice(all, page, PAGE)) {
            User from = st.user(n.from);
            rows.add(m("avatar", avatar(from), "content", n.content, "nickname", nick(from), "id", n.id, "type", n.type,
                    "comment_id", n.comment));
        }
        return m("list", rows, "next", next(all, page, PAGE), "local_name", u.nickname);
    }

    // ---- wallet and purchases ----

    /** Recharge is a billing service: the order is made, its payment stand-in never reports it paid. */
    private Object recharge(Req r, String method) {
        User u = need(r);
        double amount;
        try {
            amount = Double.parseDouble(r.s("money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) throw new Fail(400, "充值金额不正确");
        State.Order o = new State.Order();
        o.id = st.nextId();
        o.user = u.id;
        o.method = method;
        o.money = money(amount);
        o.status = "unpaid";
        o.created = State.now();
        st.orders.add(o);
        String orderNo = "R" + o.id;
        if ("wechat".equals(method)) {
            String nonce = hex(16), time = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + orderNo;
            // WeChat Pay signs an APP payment request with MD5 (or HMAC-SHA256) over these fields
            // with the merchant API key appended, and the prepay id comes from WeChat's unified
            // order call; here the prepay id is made locally and the sign is a keyless SHA-1, so
            // WeChat's SDK would not accept this request.
            String sign = sha1("appid=" + st.settings.wechat_app_id + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + st.settings.wechat_partner_id + "&prepayid=" + prepay + "&timestamp=" + time);
            return new Out("订单已创建", m("appid", st.settings.wechat_app_id, "partnerid", st.settings.wechat_partner_id,
                    "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sign,
                    "order_no", orderNo));
        }
        String order = "out_trade_no=" + orderNo + "&total_amount=" + o.money + "&subject=coin recharge";
        // Alipay's app SDK expects an order string with app_id, biz_content and an RSA sign; this
        // key is only the Base64 of an unsigned trade string, so it serves as an order reference
        // rather than a payable Alipay order.
        return new Out("订单已创建", m("key", Base64.getEncoder().encodeToString(order.getBytes(StandardCharsets.UTF_8))));
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object bill(Req r) {
        User u = need(r);
        int page = Math.max(1, r.g(2));
        List<Object> all = new ArrayList<Object>();
        if ("recharge".equals(r.path.group(1))) {
            for (State.Order o : st.orders) {
                if (o.user != u.id) continue;
                String info = ("wechat".equals(o.method) ? "微信支付" : "支付宝") + "充值" + o.money + "元"
                        + ("paid".equals(o.status) ? "" : "（未支付）");
                all.add(0, m("create_at", o.created, "id", o.id, "info", info, "pay_amount", o.money));
            }
        } else {
            for (State.Purchase p : st.purchases) {
                if (p.user != u.id) continue;
                String what = "《" + st.album(p.album).title + "》" + (p.program == 0 ? "" : " " + st.program(p.program).title);
                all.add(0, m("create_at", p.created, "id", p.id, "info", "购买" + what, "pay_amount", money(p.price)));
            }
        }
        return m("next", next(all, page, RANK_PAGE), "list", slice(all, page, RANK_PAGE));
    }

    private Object buyProgram(Req r) {
        User u = need(r);
        Album a = audioAlbum(r.i("album_id"));
        Program p = program(r.i("program_id"));
        if (p.album != a) throw new Fail(404, "节目不存在");
        return buy(u, a, p);
    }

    /** Buys an album (p null) or one program with the user's coins. */
    private Object buy(User u, Album a, Program p) {
        if (!a.paid) throw new Fail(400, "免费内容无需购买");
        if (a.buy_switch == 1) throw new Fail(400, "该课程暂不支持购买");
        if (p != null && a.from == 3) throw new Fail(400, "该节目不支持单独购买");
        if (p != null && p.trial) throw new Fail(400, "试听节目无需购买");
        if (p == null ? st.member(u, a) : st.unlocked(u, p)) throw new Fail(400, "已购买，无需重复购买");
        double price = p == null ? a.price : a.program_price;
        if (cents(u.coins) < cents(price)) throw new Fail(400, "余额不足，请先充值");
        st.spend(u, price, a.id, p == null ? 0 : p.id);
        return new Out("购买成功", m("coin", u.coins));
    }

    // ---- activities ----

    private Object invitations(Req r) {
        User u = need(r);
        int coins = 0;
        List<Object> rows = new ArrayList<Object>();
        for (State.Invitation i : st.invitations) {
            if (i.inviter != u.id) continue;
            coins += i.coin;
            rows.add(m("id", i.invitee, "nickname", nick(st.user(i.invitee))));
        }
        return m("total_num", rows.size(), "total_coin", coins, "invite_members", rows);
    }

    private Object studyRank(Req r) {
        List<User> all = new ArrayList<User>();
        for (User u : st.users) if (!u.study_days.isEmpty()) all.add(u);
        Collections.sort(all, new Comparator<User>() {
            public int compare(User a, User b) {
                int d = b.study_days.size() - a.study_days.size();
                return d != 0 ? d : a.id - b.id;
            }
        });
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (User u : slice(all, page, RANK_PAGE)) rows.add(m("avatar", avatar(u), "nickname", u.nickname, "num", u.study_days.size()));
        User me = r.user;
        return m("next", next(all, page, RANK_PAGE), "id", me == null ? 0 : me.id, "rank", rows,
                "member_info", m("total", me == null ? 0 : me.study_days.size(), "continuously", me == null ? 0 : State.streak(me)));
    }

    private Object bargains(Req r) {
        List<Album> all = new ArrayList<Album>();
        for (Album a : st.albums) if (a.kj) all.add(a);
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (Album a : slice(all, page, PAGE)) {
            rows.add(m("album", m("id", a.id, "title", a.title, "cover", cover(a), "price", a.price, "is_video", a.video ? 1 : 0),
                    "status", status(r.user, a), "album_id", a.id));
        }
        return m("next", next(all, page, PAGE), "list", rows);
    }

    private Object startBargain(Req r) {
        User u = need(r);
        Album a = st.album(r.g(1));
        if (a == null || !a.kj) throw new Fail(400, "此课程没有砍价活动");
        if (st.member(u, a)) throw new Fail(400, "已购买，无需砍价");
        Bargain b = st.bargain(u, a);
        if (b != null && st.bargainStatus(u, a) == 2) {
            st.bargains.remove(b);
            b = null;
        }
        double self = Math.round(a.price * st.settings.kj_self_cut_ratio * 100) / 100.0;
        if (b == null) {
            b = new Bargain();
            b.id = st.nextId();
            b.user = u.id;
            b.album = a.id;
            b.deadline = System.currentTimeMillis() + st.settings.kj_hours * 3600000L;
            b.cut = self;
            st.bargains.add(b);
        }
        return m("kj_id", b.id, "remain_time", Math.max(0, (b.deadline - System.currentTimeMillis()) / 1000), "kj_price", money(self));
    }

    private Object bargainDetail(Req r) {
        need(r);
        Bargain b = st.bargain(r.g(1));
        if (b == null) throw new Fail(404, "砍价不存在");
        Album a = st.album(b.album);
        User owner = st.user(b.user);
        List<Object> helps = new ArrayList<Object>();
        for (int id : b.helpers) helps.add(m("avatar", avatar(st.user(id)), "nick_name", nick(st.user(id))));
        return m("cover", cover(a), "title", a.title, "info", plain(a.info), "status", status(owner, a), "helps", helps,
                "album_id", a.id, "remain_price", st.remain(b), "kj_price", Math.round(b.cut * 100) / 100.0,
                "avatar", avatar(owner), "is_video", a.video ? 1 : 0);
    }

    // ---- video ----

    private Object videos(Req r) {
        List<Album> all = new ArrayList<Album>();
        for (Album a : st.albums) if (a.video) all.add(a);
        int page = Math.max(1, r.i("page"));
        int last = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        List<Object> rows = new ArrayList<Object>();
        for (Album a : slice(all, page, PAGE)) {
            rows.add(m("id", a.id, "title", a.title, "thumb_url", cover(a), "coin", a.price, "introduction", a.info,
                    "created_at", a.created));
        }
        Out out = new Out("success", rows);
        String list = base + "/video/video_list?page=";
        out.extra.put("pages", m("current", page, "last", last, "total", all.size(),
                "next_url", page < last ? list + (page + 1) : null, "last_url", list + last));
        return out;
    }

    private Map<String, Object> video(Album a, User u) {
        boolean member = st.member(u, a);
        List<Object> episodes = new ArrayList<Object>();
        for (Program p : a.programs) {
            boolean open = st.unlocked(u, p);
            episodes.add(m("video_order", p.order, "title", p.title, "cover_url", img("episode_" + p.id), "is_play", p.trial ? 1 : 0,
                    "introduction", p.info, "video_id", a.id, "current_play", p.plays,
                    "video_url", open ? url("video/" + p.id + ".mp4") : "", "create_at", p.created, "update_at", p.created,
                    "id", p.id, "is_top", 0));
        }
        return m("type", 1, "id", a.id, "partner_id", 0, "title", a.title, "thumb_url", cover(a), "coin", a.price,
                "introduction", a.info, "created_at", a.created, "updated_at", a.created, "label", a.label,
                "is_kj", a.kj ? 1 : 0, "sub", u != null && st.subscription(u.id, a.id) != null ? 1 : 0,
                "status", status(u, a), "member", member ? 1 : 0, "program", episodes);
    }
}
