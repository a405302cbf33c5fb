// Part of the backend stand-in (see Backend.java): the My tab of both roles — profile, follows,
// consultant centre, fans, QR code, face-to-face address, help centre.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageData;
import static server.Backend.pageRows;
import static server.Backend.reply;

import java.util.ArrayList;
import java.util.List;

import server.Store.Follow;
import server.Store.Help;
import server.Store.Node;
import server.Store.User;

final class MyApi {

    static void register(Backend b) {
        b.on("/api/myuser/index", r -> {
            User u = r.user();
            return obj("userinfo", obj("avatar", u.avatar, "nickname", u.nickname, "mobile", u.mobile,
                    "is_work", r.store.studioOf(u) != null ? 1 : 0), "kf", r.store.kf);
        });
        b.on("/api/myuser/myinfo", r -> {
            User u = r.user();
            String[] remark = remark(r.store, u);
            return obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "remark_id", remark[0],
                    "gender_text", Store.genderText(u.gender), "gender", u.gender, "remark_text", remark[1],
                    "birthday", u.birthday, "content", u.content);
        });
        b.on("/api/myuser/myinfoup", r -> {
            User u = r.user();
            u.avatar = r.s("avatar", u.avatar);
            u.nickname = r.s("nickname", u.nickname);
            u.gender = r.i("gender", u.gender);
            u.birthday = r.s("birthday", u.birthday);
            u.content = r.s("content", u.content);
            u.business = r.i("business", u.business);
            u.depart = r.i("depart", u.depart);
            return reply("保存成功", null);
        });
        b.on("/api/myuser/follow", r -> {
            User u = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.follows.size() - 1; i >= 0; i--) {
                Follow f = r.store.follows.get(i);
                User c = r.store.user(f.consultant_id);
                if (f.user_id == u.id) rows.add(obj("adv_id", c.id, "avatar", c.avatar, "nickname", c.nickname, "level", c.level));
            }
            return pageData(rows, r.page());
        });
        b.on("/api/advisers/center", r -> {
            User c = r.consultant();
            Store.Studio st = r.store.studioOf(c);
            Store.JoinApply join = null;
            for (Store.JoinApply x : r.store.joins) if (x.consultant_id == c.id) join = x;
            return obj("qrcode", qrcode(c), "is_leader", r.store.isLeader(c), "consumer_phone", r.store.kf,
                    "avatar", c.avatar, "studio", st == null ? 0 : st.id, "nickname", c.nickname, "realname", c.realname,
                    "online_state", c.online_state, "mobile", c.mobile, "work_apply", st != null ? 1 : 0,
                    "major_state", c.major_state, "join_work", join == null ? 0 : join.status,
                    "reason", join == null ? "" : join.reason,
                    "join_work_name", join == null ? "" : r.store.studio(join.studio_id).name,
                    "fans_count", r.store.fans(c), "money", Store.money(c.balance));
        });
        b.on("/api/advisers/onlineSwitch", r -> {
            r.consultant().online_state = r.i("value") == 1 ? 1 : 2;
            return null;
        });
        b.on("/api/advisers/myFans", r -> pageRows(fans(r.store, r.consultant(), false), r.page()));
        b.on("/api/advisers/allFans", r -> fans(r.store, r.consultant(), true));
        b.on("/api/advisers/qrcodeView", r -> {
            User c = r.consultant();
            return obj("avatar", c.avatar, "level", c.level, "nickname", c.nickname, "qrcode", qrcode(c), "realname", c.realname);
        });
        b.on("/api/advisers/addressView", r -> {
            User c = r.consultant();
            return obj("address", c.address, "area", c.addr_area, "lat", c.lat, "lng", c.lng);
        });
        b.on("/api/advisers/addressEdit", r -> {
            User c = r.consultant();
            c.addr_area = r.s("area");
            c.address = r.s("address");
            c.lng = r.s("lng");
            c.lat = r.s("lat");
            return reply("保存成功", null);
        });
        // type 1 consultants' help, 2 users' help; keyword searches titles.
        b.on("/api/client/help", r -> {
            List<Object> rows = new ArrayList<>();
            for (Help h : r.store.help)
                if (h.type == r.i("type") && h.title.contains(r.s("keyword")))
                    rows.add(obj("content", h.content, "id", h.id + "", "title", h.title));
            return pageData(rows, r.page());
        });
        b.on("/api/client/help_detail", r -> {
            for (Help h : r.store.help) if (h.id == r.i("id")) return obj("id", h.id + "", "title", h.title, "content", h.content);
            throw fail("内容不存在");
        });
    }

    /** The QR image of a consultant; it encodes "consultant:<id>". */
    static String qrcode(User c) {
        return "/qrcode/consultant_" + c.id + ".png";
    }

    /** Fans as Fan rows {avatar, name, content}, or with ids for picking ({id, username, nickname, avatar}). */
    private static List<Object> fans(Store s, User c, boolean picking) {
        List<Object> list = new ArrayList<>();
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            Follow f = s.follows.get(i);
            if (f.consultant_id != c.id) continue;
            User u = s.user(f.user_id);
            list.add(picking ? obj("id", u.id, "username", u.username, "nickname", u.nickname, "avatar", u.avatar)
                    : obj("avatar", u.avatar, "name", u.nickname, "content", u.content.isEmpty() ? "关注于" + f.createtime : u.content));
        }
        return list;
    }

    /** remark_id "l1-l2-l3" and remark_text "n1-n2-n3" from the user's level-2 (business) and level-3 (depart) ids. */
    static String[] remark(Store s, User u) {
        for (Node l1 : s.business)
            for (Node l2 : l1.childlist)
                if (l2.id == u.business)
                    for (Node l3 : l2.childlist)
                        if (l3.id == u.depart)
                            return new String[]{l1.id + "-" + l2.id + "-" + l3.id, l1.name + "-" + l2.name + "-" + l3.name};
        return new String[]{"", ""};
    }
}
