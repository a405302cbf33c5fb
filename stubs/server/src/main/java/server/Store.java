// Part of the backend stand-in (see Backend.java): the in-memory data, seeded from server/seed.json,
// with the hooks that tests call for what has no app screen (SMS codes, payment, review decisions).
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class Store {

    public static class Dict {
        public int id;
        public String name;
        public String thumb_img;
    }

    public static class Node {
        public int id;
        public String name;
        public List<Node> childlist = new ArrayList<>();
    }

    public static class Level {
        public String name;
        public int min, max;
    }

    /** A client (type 1) or a consultant (type 2); a consultant's id is also its consultant id. */
    public static class User {
        public int id, type = 1, gender, business, depart;
        public String mobile, password = "", username, nickname, avatar = "", birthday = "", content = "";
        public String createtime, openid = "", device_token = "";
        public boolean disabled;
        public int examine_status, family, education, cert_type, mode, online_state = 2, studio, major_state;
        public String reason = "", realname = "", area = "", work_year = "", domainIds = "", level = "";
        public List<String> cert_img = new ArrayList<>(), card_img = new ArrayList<>();
        public String voice_money = "", scene_money = "";
        public boolean is_service;
        public String addr_area = "", address = "", lng = "", lat = "";
        public String withdraw_account = "", withdraw_account_type = "";
        public BigDecimal balance = BigDecimal.ZERO;
    }

    /** status per api.md §5; pay_status 1 unpaid / 2 paid / 3 refunded; durations in minutes. */
    public static class Order {
        public int id, user_id, consultant_id, mode, advisers_duration, consult_type, is_hidden, status = 1, pay_status = 1, pay_type;
        public double duration, service_duration;
        public long appointmenttime;
        public String code, amount, refund_amount = "0.00", content = "", reason = "", createtime, paytime = "",
                adviserstime = "", sjd = "", endtime = "", canceltime = "", refundtime = "";
    }

    public static class Comment {
        public int id, order_id, user_id, consultant_id;
        public float fraction;
        public boolean anonymous;
        public String content = "", createtime;
    }

    public static class Follow {
        public int user_id, consultant_id;
        public String createtime;
    }

    /** status 1 in review, 2 published, 3 rejected (the values the app's article tabs send). */
    public static class Article {
        public int id, author, status = 1, read_num, likes_num;
        public String title, thumb_img = "", content = "", reason = "", createtime;
        public Set<Integer> likes = new HashSet<>(), collects = new HashSet<>();
    }

    public static class Banner {
        public int id;
        public String thumb_img, article_id = "0";
    }

    public static class Help {
        public int id, type;
        public String title, content;
    }

    /** A studio, or an application for one while status is 1 pending / 3 rejected (2 approved). */
    public static class Studio {
        public int id, leader, cert_type, status = 1;
        public String name, abbreviation_name, avatar = "", content = "", area = "", address = "", lng = "", lat = "",
                reason = "", createtime;
        public List<String> cert_img = new ArrayList<>();
    }

    /** Application to join a studio: status 1 pending, 2 approved, 3 rejected. */
    public static class JoinApply {
        public int id, consultant_id, studio_id, status = 1;
        public String reason = "", createtime;
    }

    public static class Answer {
        public int id;
        public String option, text;
        public double fraction;
    }

    public static class Question {
        public int question_id, factor_id;
        public String question;
        public List<Answer> answers = new ArrayList<>();
    }

    public static class Preset {
        public String title, content;
    }

    /** A psychological test; an answer scoring at least `positive` counts as a positive item. */
    public static class Assessment {
        public int id, cate_id, peo_count;
        public double positive;
        public String title, img_url, desc, content;
        public List<Question> questions = new ArrayList<>();
        public List<Dict> factors = new ArrayList<>();
        public List<Preset> results = new ArrayList<>();
    }

    public static class Share {
        public int id, consultant_id, assess_id;
        public List<Integer> users = new ArrayList<>();
        public String createtime;
    }

    public static class Pick {
        public int no, question_id, factor_id, answer_id;
        public String option;
        public double fraction;
    }

    public static class Result {
        public int id, assess_id, user_id, consultant_id, positive_num;
        public double fraction;
        public List<Pick> answers = new ArrayList<>();
        public boolean judged;
        public String jg_title = "", judgement = "", createtime;
    }

    public static class Txn {
        public int consultant_id, order_id;
        public String relation_name, desc, amount, avatar, createtime;
    }

    public static class Withdrawal {
        public int consultant_id;
        public String name, status, amount, createtime;
    }

    public static class Feedback {
        public int user_id;
        public String kind, content, thumb_img, createtime;
    }

    /** type as Util.systemJump reads it; jump_id the order / application id. */
    public static class Notice {
        public int id, user_id, type, jump_id;
        public String title, content, createtime;
    }

    // ---- seed: dictionaries and settings ----
    public String kf;
    public int free_messages;
    public Map<String, String> limit_time = new HashMap<>(), pages = new HashMap<>();
    public List<Dict> domains = new ArrayList<>(), education = new ArrayList<>(), certs = new ArrayList<>(),
            consult_types = new ArrayList<>(), cancel_reasons = new ArrayList<>(), sorts = new ArrayList<>(),
            assess_cates = new ArrayList<>();
    public List<Level> levels = new ArrayList<>();
    public List<Node> business = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Help> help = new ArrayList<>();

    // ---- seed and runtime: entities ----
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Studio> studios = new ArrayList<>();
    public List<JoinApply> joins = new ArrayList<>();
    public List<Assessment> assessments = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<Result> results = new ArrayList<>();
    public List<Txn> txns = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();

    // ---- runtime only ----
    final transient Map<String, Integer> tokens = new HashMap<>();
    final transient Map<String, String> codes = new HashMap<>();
    final transient Map<String, String> lastCodes = new HashMap<>();
    final transient Set<String> verified = new HashSet<>();
    final transient Map<String, Integer> chatLeft = new HashMap<>();
    public final transient Set<String> assessCollects = new HashSet<>();
    private transient int seq = 1000;
    private final transient SecureRandom random = new SecureRandom();

    private Store() {
    }

    static Store seed() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            Store s = Backend.GSON.fromJson(in, Store.class);
            for (User u : s.users) if (u.username == null) u.username = "u" + u.id;
            for (Order o : s.orders) {
                if (o.status != 5 && o.status != 6) continue;
                if (o.endtime.isEmpty()) o.endtime = now();
                s.credit(o);
            }
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test hooks ----

    /** The last SMS code sent to this phone (any purpose), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The id of the newest order. */
    public synchronized int lastOrderId() {
        return orders.isEmpty() ? 0 : orders.get(orders.size() - 1).id;
    }

    /** What a payment provider's confirmation would do: unpaid order → paid (voice: awaiting service; face: awaiting acceptance). */
    public synchronized void markPaid(int orderId, int payType) {
        Order o = order(orderId);
        if (o == null || o.status != 1) throw new IllegalStateException("order " + orderId + " is not awaiting payment");
        o.pay_status = 2;
        o.pay_type = payType;
        o.paytime = now();
        o.status = o.mode == 1 ? 11 : 2;
        notice(o.consultant_id, "新订单", "您有一笔新的" + (o.mode == 1 ? "语音" : "面对面") + "咨询订单", 10, o.id);
    }

    /** Decision on the consultant application of the account with this phone. */
    public synchronized void reviewConsultant(String mobile, boolean approve, String reason) {
        User u = byMobile(mobile);
        u.examine_status = approve ? 2 : 3;
        u.reason = approve ? "" : reason;
        if (approve && u.level.isEmpty()) u.level = levels.get(0).name;
        if (approve) notice(u.id, "审核通过", "您的咨询师资料已通过审核，请设置服务包", 3, 0);
        else notice(u.id, "审核未通过", "您的咨询师资料未通过审核：" + reason, 5, 0);
    }

    /** Decision on the newest article with this title. */
    public synchronized void reviewArticle(String title, boolean approve, String reason) {
        Article a = null;
        for (Article x : articles) if (x.title.equals(title)) a = x;
        a.status = approve ? 2 : 3;
        a.reason = approve ? "" : reason;
        notice(a.author, approve ? "文章审核通过" : "文章审核未通过", "《" + a.title + "》" + (approve ? "已发布" : "未通过审核：" + reason), 4, a.id);
    }

    /** Decision on the studio application of the consultant with this phone. */
    public synchronized void reviewStudio(String leaderMobile, boolean approve, String reason) {
        User u = byMobile(leaderMobile);
        Studio st = null;
        for (Studio x : studios) if (x.leader == u.id && x.status != 2) st = x;
        st.status = approve ? 2 : 3;
        st.reason = approve ? "" : reason;
        if (approve) u.studio = st.id;
        if (approve) notice(u.id, "工作室入驻成功", "您的工作室" + st.name + "已通过审核", 6, st.id);
        else notice(u.id, "工作室入驻未通过", "原因：" + reason, 7, st.id);
    }

    // ---- lookups ----

    int nextId() {
        return ++seq;
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users) if (!u.disabled && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byUsername(String username) {
        for (User u : users) if (username.equals(u.username)) return u;
        return null;
    }

    User byToken(String token) {
        Integer id = tokens.get(token);
        User u = id == null ? null : user(id);
        return u == null || u.disabled ? null : u;
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    void dropTokens(User u) {
        tokens.values().removeIf(id -> id == u.id);
    }

    /** Generates a code for (phone, purpose), logs it in place of an SMS. */
    String sendCode(String mobile, String event) {
        String code = randomDigits(6);
        codes.put(mobile + "|" + event, code);
        lastCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + " (" + event + "): " + code);
        return code;
    }

    /** Checks and consumes a code. */
    boolean useCode(String mobile, String event, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile + "|" + event)) && codes.remove(mobile + "|" + event) != null;
    }

    Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    Article article(int id) {
        for (Article a : articles) if (a.id == id) return a;
        return null;
    }

    Studio studio(int id) {
        for (Studio s : studios) if (s.id == id) return s;
        return null;
    }

    Assessment assessment(int id) {
        for (Assessment a : assessments) if (a.id == id) return a;
        return null;
    }

    static Dict dict(List<Dict> list, int id) {
        for (Dict d : list) if (d.id == id) return d;
        return null;
    }

    static String dictName(List<Dict> list, int id) {
        Dict d = dict(list, id);
        return d == null ? "" : d.name;
    }

    /** Approved, active consultants. */
    List<User> consultants() {
        return users.stream().filter(u -> u.type == 2 && u.examine_status == 2 && !u.disabled).collect(Collectors.toList());
    }

    // ---- consultant figures ----

    List<Comment> commentsOf(int consultantId) {
        List<Comment> l = comments.stream().filter(c -> c.consultant_id == consultantId).collect(Collectors.toList());
        java.util.Collections.reverse(l);
        return l;
    }

    /** Average rating, 5 before the first review. */
    float fraction(User c) {
        List<Comment> l = commentsOf(c.id);
        if (l.isEmpty()) return 5f;
        double sum = 0;
        for (Comment x : l) sum += x.fraction;
        return Math.round(sum / l.size() * 10) / 10f;
    }

    /** Share of reviews with 4 stars or more, in percent. */
    int praise(User c) {
        List<Comment> l = commentsOf(c.id);
        if (l.isEmpty()) return 100;
        return (int) Math.round(100.0 * l.stream().filter(x -> x.fraction >= 4).count() / l.size());
    }

    /** Finished consultations. */
    int served(User c) {
        return (int) orders.stream().filter(o -> o.consultant_id == c.id && (o.status == 5 || o.status == 6)).count();
    }

    int fans(User c) {
        return (int) follows.stream().filter(f -> f.consultant_id == c.id).count();
    }

    boolean follows(User u, User c) {
        return u != null && follows.stream().anyMatch(f -> f.user_id == u.id && f.consultant_id == c.id);
    }

    /** The consultant's approved studio, or null. */
    Studio studioOf(User c) {
        Studio s = studio(c.studio);
        return s != null && s.status == 2 ? s : null;
    }

    boolean isLeader(User c) {
        Studio s = studioOf(c);
        return s != null && s.leader == c.id;
    }

    /** The lowest price offered ("from" price). */
    String amount(User c) {
        BigDecimal v = price(c, 1), f = price(c, 2);
        BigDecimal min = v == null ? f : f == null ? v : v.min(f);
        return min == null ? "0.00" : money(min);
    }

    /** The unit price of a mode (voice per 15 min, face per 30 min), or null when not offered. */
    static BigDecimal price(User c, int mode) {
        boolean offered = c.mode == mode || c.mode == 3;
        String p = mode == 1 ? c.voice_money : c.scene_money;
        return offered && !p.isEmpty() ? new BigDecimal(p) : null;
    }

    String domainNames(User c) {
        List<String> names = new ArrayList<>();
        for (String id : c.domainIds.split(","))
            if (!id.trim().isEmpty()) names.add(dictName(domains, Integer.parseInt(id.trim())));
        return String.join(",", names);
    }

    static int age(User u) {
        if (u.birthday.length() < 4) return 0;
        return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - Integer.parseInt(u.birthday.substring(0, 4));
    }

    static String genderText(int g) {
        return g == 1 ? "男" : g == 2 ? "女" : "保密";
    }

    /** Distance in km from the request's location, or "未知" when either side has none. */
    static String distance(User c, String lng, String lat) {
        try {
            double lo1 = Math.toRadians(Double.parseDouble(lng)), la1 = Math.toRadians(Double.parseDouble(lat));
            double lo2 = Math.toRadians(Double.parseDouble(c.lng)), la2 = Math.toRadians(Double.parseDouble(c.lat));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return String.format("%.1fkm", 2 * 6371 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return "未知";
        }
    }

    // ---- effects shared by several areas ----

    /** A finished consultation pays the consultant. */
    void credit(Order o) {
        User c = user(o.consultant_id), u = user(o.user_id);
        c.balance = c.balance.add(new BigDecimal(o.amount));
        Txn t = new Txn();
        t.consultant_id = c.id;
        t.order_id = o.id;
        t.relation_name = o.is_hidden == 1 ? "匿名用户" : u.nickname;
        t.avatar = o.is_hidden == 1 ? "" : u.avatar;
        t.desc = (o.mode == 1 ? "语音咨询" : "面对面咨询") + o.advisers_duration + "分钟";
        t.amount = o.amount;
        t.createtime = o.endtime.isEmpty() ? now() : o.endtime;
        txns.add(t);
    }

    void notice(int userId, String title, String content, int type, int jumpId) {
        Notice n = new Notice();
        n.id = nextId();
        n.user_id = userId;
        n.title = title;
        n.content = content;
        n.type = type;
        n.jump_id = jumpId;
        n.createtime = now();
        notices.add(n);
    }

    // ---- formats ----

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long ms(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-M" of a "yyyy-MM-dd ..." time, the wallet's month filter. */
    static String month(String time) {
        return time.length() < 7 ? "" : time.substring(0, 4) + "-" + Integer.parseInt(time.substring(5, 7));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
