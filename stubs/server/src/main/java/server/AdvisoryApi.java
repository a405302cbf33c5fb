// Part of the backend stand-in (see Backend.java): finding, viewing and following consultants (user side).
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageData;
import static server.Backend.reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Backend.Req;
import server.Store.Comment;
import server.Store.Follow;
import server.Store.User;

final class AdvisoryApi {

    static void register(Backend b) {
        b.on("/api/consulting/serachlist", r -> {
            List<Object> cert = all(CommonApi.idNames(r.store.certs)), cate = all(CommonApi.idNames(r.store.domains));
            return obj("sort", CommonApi.idNames(r.store.sorts), "cert", cert, "cate", cate);
        });
        b.on("/api/consulting/conlist", AdvisoryApi::conlist);
        b.on("/api/consulting/detail", r -> detail(r, consultant(r, r.i("id"))));
        b.on("/api/advisers/myHome", r -> detail(r, r.consultant()));
        b.on("/api/consulting/follow", r -> {
            User u = r.user(), c = consultant(r, r.i("id"));
            if (r.store.follows(u, c)) {
                r.store.follows.removeIf(f -> f.user_id == u.id && f.consultant_id == c.id);
                return reply("已取消关注", null);
            }
            Follow f = new Follow();
            f.user_id = u.id;
            f.consultant_id = c.id;
            f.createtime = Store.now();
            r.store.follows.add(f);
            return reply("关注成功", null);
        });
        b.on("/api/consulting/comments", r -> {
            List<Object> rows = new ArrayList<>();
            for (Comment c : r.store.commentsOf(r.i("id"))) rows.add(commentRow(r.store, c));
            return pageData(rows, r.page());
        });
        b.on("/api/consulting/yydetail", r -> {
            User c = consultant(r, r.i("id"));
            return obj("nickname", c.nickname, "scene_money", c.scene_money, "avatar", c.avatar, "mode", c.mode,
                    "voice_money", c.voice_money, "level", c.level, "consult_type", CommonApi.idNames(r.store.consult_types));
        });
    }

    private static List<Object> all(List<Object> options) {
        options.add(0, obj("id", 0, "name", "全部"));
        return options;
    }

    static User consultant(Req r, int id) {
        User c = r.store.user(id);
        if (c == null || c.type != 2) throw fail("咨询师不存在");
        return c;
    }

    /**
     * Filters: cate (domain tag), cert (certificate type), man/woman chips (one alone picks that
     * gender), work (in a studio), online. sort ids are those of the seed's `sorts`: 0 全部, 1 好评,
     * 2 咨询量, 3 价格升序, 4 价格降序, 5 距离.
     */
    private static Object conlist(Req r) {
        int cate = r.i("cate"), cert = r.i("cert");
        boolean man = r.s("man").equals("1"), woman = r.s("woman").equals("1");
        List<User> list = HomeApi.ranked(r.store).stream()
                .filter(c -> cate == 0 || ("," + c.domainIds + ",").contains("," + cate + ","))
                .filter(c -> cert == 0 || c.cert_type == cert)
                .filter(c -> man == woman || c.gender == (man ? 1 : 2))
                .filter(c -> !r.s("work").equals("1") || r.store.studioOf(c) != null)
                .filter(c -> !r.s("online").equals("1") || c.online_state == 1)
                .collect(Collectors.toList());
        Comparator<User> price = Comparator.comparing(c -> Double.parseDouble(r.store.amount(c)));
        switch (r.i("sort")) {
            case 1: list.sort(Comparator.comparing(c -> -r.store.fraction(c))); break;
            case 2: list.sort(Comparator.comparing(c -> -r.store.served(c))); break;
            case 3: list.sort(price); break;
            case 4: list.sort(price.reversed()); break;
            case 5: list.sort(Comparator.comparing(c -> km(Store.distance(c, r.s("lng"), r.s("lat"))))); break;
            default: break;
        }
        List<Object> rows = new ArrayList<>();
        for (User c : list) rows.add(conRow(r.store, c, r));
        return pageData(rows, r.page());
    }

    private static double km(String distance) {
        return distance.endsWith("km") ? Double.parseDouble(distance.replace("km", "")) : Double.MAX_VALUE;
    }

    /** A consultant card: UserConList row, also MyStudio member (service, leader_label). */
    static Map<String, Object> conRow(Store s, User c, Req r) {
        Store.Studio st = s.studioOf(c);
        String amount = s.amount(c);
        return obj("id", c.id, "avatar", c.avatar, "nickname", c.nickname, "realname", c.realname, "level", c.level,
                "work_year", num(c.work_year), "fraction", s.fraction(c), "work", st == null ? "" : st.name,
                "amount", amount, "service", amount, "distance", Store.distance(c, r.s("lng"), r.s("lat")),
                "online_state", c.online_state, "advisers_num", s.served(c), "leader_label", st != null && st.leader == c.id);
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> commentRow(Store s, Comment c) {
        User u = s.user(c.user_id);
        return obj("comment_id", c.id, "name", c.anonymous ? "匿名用户" : u.nickname, "avatar", c.anonymous ? "" : u.avatar,
                "fraction", c.fraction, "content", c.content, "createtime", c.createtime);
    }

    private static Object detail(Req r, User c) {
        List<Object> comments = new ArrayList<>();
        for (Comment x : r.store.commentsOf(c.id).stream().limit(3).collect(Collectors.toList())) comments.add(commentRow(r.store, x));
        Store.Studio st = r.store.studioOf(c);
        return obj("gender", Store.genderText(c.gender), "distance", Store.distance(c, r.s("lng"), r.s("lat")),
                "level", c.level, "work_year", c.work_year, "comments_count", r.store.commentsOf(c.id).size(),
                "praise", r.store.praise(c), "is_follow", r.store.follows(r.optUser(), c) ? 1 : 0,
                "online_state", c.online_state, "content", c.content, "education", Store.dictName(r.store.education, c.education),
                "username", c.username, "family", familyText(c.family), "studio", st == null ? "" : st.name,
                "nickname", c.nickname, "scene_money", c.scene_money, "avatar", c.avatar, "domains", r.store.domainNames(c),
                "birthday", c.birthday, "realname", c.realname, "mode", c.mode, "voice_money", c.voice_money,
                "age", Store.age(c), "advisers_num", r.store.served(c), "comments", comments);
    }

    static String familyText(int family) {
        return family == 1 ? "已婚" : family == 2 ? "未婚" : "";
    }
}
