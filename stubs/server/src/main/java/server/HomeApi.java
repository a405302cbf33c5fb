// Part of the backend stand-in (see Backend.java): the home feeds of both roles and the home search.
package server;

import static server.Backend.obj;
import static server.Backend.pageData;
import static server.Backend.slice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Backend.Req;
import server.Store.Article;
import server.Store.Banner;
import server.Store.Dict;
import server.Store.Order;
import server.Store.User;

final class HomeApi {

    static void register(Backend b) {
        b.on("/api/client/banner", r -> {
            List<Object> list = new ArrayList<>();
            for (Banner x : r.store.banners) list.add(obj("id", x.id, "thumb_img", x.thumb_img, "article_id", x.article_id));
            return list;
        });
        // The home grid: seven categories, then the tile that opens them all.
        b.on("/api/client/category", r -> {
            List<Object> list = modules(r.store.domains.subList(0, Math.min(7, r.store.domains.size())));
            list.add(obj("id", 0, "name", "全部分类", "thumb_img", "/seed/category_all.png"));
            return list;
        });
        b.on("/api/client/category_list", r -> pageData(modules(r.store.domains), r.page()));
        b.on("/api/client/neworder", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = r.store.orders.size() - 1; i >= 0 && list.size() < 10; i--) {
                Order o = r.store.orders.get(i);
                if (o.pay_status == 1) continue;
                String name = r.store.user(o.user_id).nickname;
                list.add(obj("user_name", name.charAt(0) + "**", "advisers_name", r.store.user(o.consultant_id).realname,
                        "createtime", o.createtime, "advisers_mode", o.mode));
            }
            return list;
        });
        b.on("/api/client/recommend", r -> {
            List<Object> list = new ArrayList<>();
            for (User c : ranked(r.store).stream().limit(6).collect(Collectors.toList())) {
                Store.Studio st = r.store.studioOf(c);
                list.add(obj("id", c.id, "avatar", c.avatar, "nickname", c.nickname, "realname", c.realname,
                        "advisers_level", c.level, "distance", Store.distance(c, r.s("lng"), r.s("lat")),
                        "amount", r.store.amount(c), "online_state", c.online_state, "fraction", r.store.fraction(c),
                        "abbreviation_name", st == null ? "" : st.abbreviation_name));
            }
            return list;
        });
        b.on("/api/common/search", HomeApi::search);
        b.on("/api/advisers/home", HomeApi::consultantHome);
    }

    static List<Object> modules(List<Dict> list) {
        List<Object> out = new ArrayList<>();
        for (Dict d : list) out.add(obj("id", d.id, "name", d.name, "thumb_img", d.thumb_img));
        return out;
    }

    /** Approved consultants with a service package, best rated and most consulted first. */
    static List<User> ranked(Store s) {
        List<User> list = s.consultants().stream().filter(c -> c.is_service).collect(Collectors.toList());
        list.sort(Comparator.comparing((User c) -> -s.fraction(c)).thenComparing(c -> -s.served(c)));
        return list;
    }

    /**
     * `keyword`, `type` (1 consultants, 2 articles, empty both), `page`, `lng`, `lat` → an array of
     * groups {type, limit, total, rows}: consultant rows as SearchConsultant, article rows as SearchComplex.
     */
    private static Object search(Req r) {
        String kw = r.s("keyword");
        List<Object> groups = new ArrayList<>();
        if (!r.s("type").equals("2")) {
            List<Object> rows = new ArrayList<>();
            for (User c : ranked(r.store)) {
                if (!(c.nickname + c.realname + r.store.domainNames(c)).contains(kw)) continue;
                Store.Studio st = r.store.studioOf(c);
                rows.add(obj("id", c.id + "", "avatar", c.avatar, "nickname", c.nickname, "work_year", c.work_year,
                        "realname", c.realname, "level", c.level, "studio_name", st == null ? "" : st.name,
                        "distance", Store.distance(c, r.s("lng"), r.s("lat")), "advisers_num", r.store.served(c) + "",
                        "praise", r.store.praise(c) + "%", "online_state", c.online_state));
            }
            groups.add(obj("type", "1", "limit", Backend.PAGE_SIZE, "total", rows.size(), "rows", slice(rows, r.page())));
        }
        if (!r.s("type").equals("1")) {
            List<Object> rows = new ArrayList<>();
            for (Article a : ArticleApi.published(r.store))
                if (a.title.contains(kw) || a.content.contains(kw))
                    rows.add(obj("id", a.id + "", "thumb_img", a.thumb_img, "title", a.title, "content", ArticleApi.summary(a)));
            groups.add(obj("type", "2", "limit", Backend.PAGE_SIZE, "total", rows.size(), "rows", slice(rows, r.page())));
        }
        return groups;
    }

    private static Object consultantHome(Req r) {
        User c = r.consultant();
        List<Object> banner = new ArrayList<>();
        for (Banner x : r.store.banners) banner.add(obj("id", x.id, "thumb_img", x.thumb_img, "article_id", x.article_id));
        List<Object> articles = new ArrayList<>();
        for (Article a : ArticleApi.published(r.store).stream().limit(4).collect(Collectors.toList()))
            articles.add(ArticleApi.card(a, c));
        List<Order> mine = r.store.orders.stream().filter(o -> o.consultant_id == c.id).collect(Collectors.toList());
        List<Object> orderList = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0 && orderList.size() < 5; i--) orderList.add(ConsultantOrderApi.row(r.store, mine.get(i)));
        List<Map<String, Object>> todo = new ArrayList<>();
        for (Order o : mine) {
            if (o.status != 2 && o.status != 3 && o.status != 11 && o.status != 4) continue;
            long ts = o.appointmenttime > 0 ? o.appointmenttime : Store.ms(o.paytime.isEmpty() ? o.createtime : o.paytime);
            todo.add(obj("title", ConsultantOrderApi.info(o), "desc",
                    (o.mode == 1 ? "语音咨询 " : "面对面咨询 ") + o.advisers_duration + "分钟 · " + OrderApi.userName(r.store, o),
                    "time", new SimpleDateFormat("M d").format(new Date(ts)), "timestamp", ts, "order_id", o.id));
        }
        todo.sort(Comparator.comparing(m -> (Long) m.get("timestamp")));
        return obj("banner", banner, "articleList", articles, "orderList", orderList,
                "toDoList", todo.stream().limit(5).collect(Collectors.toList()));
    }
}
