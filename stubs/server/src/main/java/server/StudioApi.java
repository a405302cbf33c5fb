// Part of the backend stand-in (see Backend.java): studios (workshops) — public pages, applications
// to open one (decided by Store.reviewStudio) or join one (decided by its leader), members.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageData;
import static server.Backend.pageRows;
import static server.Backend.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Backend.Req;
import server.Store.JoinApply;
import server.Store.Order;
import server.Store.Studio;
import server.Store.User;

final class StudioApi {

    static void register(Backend b) {
        b.on("/api/client/work", r -> {
            List<Object> list = new ArrayList<>();
            for (Studio st : approved(r.store)) list.add(obj("id", st.id, "abbreviation_name", st.abbreviation_name, "avatar", st.avatar));
            return list;
        });
        b.on("/api/client/workuser", r -> {
            Studio st = approvedStudio(r, r.i("id"));
            List<Object> person = new ArrayList<>();
            for (User c : members(r.store, st))
                if (c.examine_status == 2 && c.is_service)
                    person.add(obj("name", c.nickname, "cate", r.store.domainNames(c), "amount", r.store.amount(c),
                            "advisers_id", c.id, "avatar", c.avatar));
            return obj("workname", st.name, "person", person);
        });
        b.on("/api/client/work_list", r -> {
            List<Object> rows = new ArrayList<>();
            for (Studio st : approved(r.store)) {
                Map<String, Object> m = obj("id", st.id, "name", st.name, "abbreviation_name", st.abbreviation_name,
                        "avatar", st.avatar, "content", st.content);
                m.putAll(stats(r.store, st, true));
                rows.add(m);
            }
            return pageData(rows, r.page());
        });
        b.on("/api/client/workdetail", r -> myStudio(r, approvedStudio(r, r.i("id"))));
        b.on("/api/studio/myStudio", r -> {
            Studio st = r.store.studioOf(r.consultant());
            if (st == null) throw fail("您还没有加入工作室");
            return myStudio(r, st);
        });
        b.on("/api/advisers/studioList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Studio st : approved(r.store)) if (st.name.contains(r.s("search"))) rows.add(obj("id", st.id, "name", st.name));
            return pageRows(rows, r.page());
        });
        b.on("/api/advisers/joinStudioView", r -> {
            User c = r.consultant();
            Studio st = r.store.studioOf(c);
            return obj("avatar", c.avatar, "realname", c.realname, "gender", c.gender, "level", c.level,
                    "work_year", c.work_year, "advisers_num", r.store.served(c) + "", "praise", r.store.praise(c) + "%",
                    "original_studio", st == null ? "" : st.name, "work_id", st == null ? "" : st.id + "",
                    "work_name", st == null ? "" : st.name);
        });
        b.on("/api/advisers/joinStudio", r -> {
            User c = r.consultant();
            Studio st = approvedStudio(r, r.i("work_id"));
            if (c.studio == st.id) throw fail("您已是该工作室成员");
            for (JoinApply x : r.store.joins)
                if (x.consultant_id == c.id && x.studio_id == st.id && x.status == 1) throw fail("已提交申请，请等待审核");
            JoinApply a = new JoinApply();
            a.id = r.store.nextId();
            a.consultant_id = c.id;
            a.studio_id = st.id;
            a.createtime = Store.now();
            r.store.joins.add(a);
            r.store.notice(st.leader, "入驻申请", c.nickname + "申请加入工作室", 6, st.id);
            return reply("申请已提交，请等待工作室审核", null);
        });
        b.on("/api/studio/joinApplyInfo", r -> {
            User c = r.consultant();
            for (JoinApply a : r.store.joins)
                if (a.id == r.i("apply_id") && a.consultant_id == c.id)
                    return obj("id", a.id, "work_name", r.store.studio(a.studio_id).name, "status", a.status, "reason", a.reason);
            throw fail("申请不存在");
        });
        b.on("/api/studio/myStudioApplyList", r -> {
            Studio st = led(r);
            List<Object> list = new ArrayList<>();
            for (JoinApply a : r.store.joins) {
                if (a.studio_id != st.id || a.status != 1) continue;
                User c = r.store.user(a.consultant_id);
                Map<String, Object> m = AdvisoryApi.conRow(r.store, c, r);
                m.put("consultant_id", c.id);
                m.put("id", a.id);
                m.put("createtime", a.createtime);
                list.add(m);
            }
            return list;
        });
        b.on("/api/studio/joinStudioApplyOperate", r -> {
            Studio st = led(r);
            JoinApply a = null;
            for (JoinApply x : r.store.joins) if (x.id == r.i("id") && x.studio_id == st.id && x.status == 1) a = x;
            if (a == null) throw fail("申请不存在");
            if (r.i("type") == 1) {
                a.status = 2;
                r.store.user(a.consultant_id).studio = st.id;
                r.store.notice(a.consultant_id, "加入工作室成功", "您已成为" + st.name + "工作室一员", 8, a.id);
                return reply("已同意", null);
            }
            if (r.s("reason").trim().isEmpty()) throw fail("请填写拒绝原因");
            a.status = 3;
            a.reason = r.s("reason");
            r.store.notice(a.consultant_id, "加入工作室被拒绝", "原因：" + a.reason, 9, a.id);
            return reply("已拒绝", null);
        });
        b.on("/api/studio/studioMemberAdd", r -> {
            Studio st = led(r);
            if (r.store.byMobile(r.s("mobile")) != null) throw fail("该手机号已注册");
            User c = AccountApi.newUser(r.store, r.s("mobile"), "", 2);
            OnboardingApi.apply(r, c);
            c.studio = st.id;
            return reply("添加成功，请等待审核", null);
        });
        b.on("/api/studio/studioMemberInfo", r -> {
            User me = r.consultant(), c = AdvisoryApi.consultant(r, r.i("id"));
            if (c.studio != me.studio || r.store.studioOf(me) == null) throw fail("该咨询师不是本工作室成员");
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.orders.size() - 1; i >= 0; i--) {
                Order o = r.store.orders.get(i);
                if (o.consultant_id == c.id) rows.add(ConsultantOrderApi.row(r.store, o));
            }
            return obj("is_delete", r.store.isLeader(me) && me.id != c.id, "avatar", c.avatar, "nickname", c.nickname,
                    "level", c.level, "work_year", c.work_year, "advisers_num", r.store.served(c) + "",
                    "praise", r.store.praise(c) + "%", "gender", c.gender, "age", Store.age(c),
                    "family", AdvisoryApi.familyText(c.family), "address", (c.addr_area + " " + c.address).trim(),
                    "domains", r.store.domainNames(c), "rows", Backend.slice(rows, r.page()));
        });
        b.on("/api/studio/studioMemberDelete", r -> {
            Studio st = led(r);
            User c = r.store.user(r.i("id"));
            if (c == null || c.studio != st.id || c.id == st.leader) throw fail("不能移除该成员");
            c.studio = 0;
            return reply("已移除", null);
        });
        b.on("/api/studio/studioSettledView", r -> {
            User c = r.consultant();
            Studio last = null;
            for (Studio st : r.store.studios) if (st.leader == c.id) last = st;
            return settled(last == null ? new Studio() : last);
        });
        b.on("/api/studio/studioSettled", r -> {
            User c = r.consultant();
            if (r.store.isLeader(c)) throw fail("您已拥有工作室");
            Studio st = null;
            for (Studio x : r.store.studios) if (x.leader == c.id && x.status != 2) st = x;
            if (st == null) {
                st = new Studio();
                st.id = r.store.nextId();
                st.leader = c.id;
                r.store.studios.add(st);
            }
            st.createtime = Store.now();
            st.status = 1;
            st.reason = "";
            fill(r, st);
            return reply("提交成功，请等待审核", null);
        });
        b.on("/api/studio/studioEditView", r -> settled(led(r)));
        b.on("/api/studio/studioEdit", r -> {
            fill(r, led(r));
            return reply("修改成功", null);
        });
    }

    static List<Studio> approved(Store s) {
        return s.studios.stream().filter(st -> st.status == 2).collect(Collectors.toList());
    }

    private static Studio approvedStudio(Req r, int id) {
        Studio st = r.store.studio(id);
        if (st == null || st.status != 2) throw fail("工作室不存在");
        return st;
    }

    /** The studio the token consultant leads. */
    private static Studio led(Req r) {
        User c = r.consultant();
        if (!r.store.isLeader(c)) throw fail("仅工作室负责人可操作");
        return r.store.studioOf(c);
    }

    /** Members, leader first. */
    static List<User> members(Store s, Studio st) {
        List<User> list = new ArrayList<>();
        for (User u : s.users) if (u.type == 2 && !u.disabled && u.studio == st.id) list.add(u.id == st.leader ? 0 : list.size(), u);
        return list;
    }

    /**
     * work_praise (average good-rate), work_advisers_num (consultations), work_duration (time served). The studio
     * page shows them as they come ("100%", minutes); the list's adapter adds "%" and "时" itself, so it gets
     * the bare rate and hours.
     */
    private static Map<String, Object> stats(Store s, Studio st, boolean forList) {
        List<User> members = members(s, st);
        int praise = 0, served = 0, minutes = 0;
        for (User c : members) {
            praise += s.praise(c);
            served += s.served(c);
            for (Order o : s.orders) if (o.consultant_id == c.id && (o.status == 5 || o.status == 6)) minutes += o.advisers_duration;
        }
        return obj("work_praise", (members.isEmpty() ? 100 : praise / members.size()) + (forList ? "" : "%"),
                "work_advisers_num", served + "", "work_duration", (forList ? minutes / 60 : minutes) + "");
    }

    private static Object myStudio(Req r, Studio st) {
        User me = r.optUser();
        List<Object> members = new ArrayList<>();
        for (User c : members(r.store, st)) members.add(AdvisoryApi.conRow(r.store, c, r));
        Map<String, Object> m = obj("work_id", st.id, "is_leader", me != null && me.id == st.leader, "work_avatar", st.avatar,
                "abbreviation_name", st.abbreviation_name, "name", st.name, "work_content", st.content, "members", members);
        m.putAll(stats(r.store, st, false));
        return m;
    }

    private static Object settled(Studio st) {
        return obj("avatar", st.avatar, "name", st.name == null ? "" : st.name,
                "abbreviation_name", st.abbreviation_name == null ? "" : st.abbreviation_name, "content", st.content,
                "cert_type", st.cert_type == 0 ? 1 : st.cert_type, "cert_img", st.cert_img, "reason", st.reason,
                "area", st.area, "address", st.address, "lng", st.lng, "lat", st.lat);
    }

    private static void fill(Req r, Studio st) {
        if (!r.s("name").isEmpty()) st.name = r.s("name");
        st.avatar = r.s("avatar", st.avatar);
        st.abbreviation_name = r.s("abbreviation_name", st.abbreviation_name);
        st.cert_type = r.i("cert_type", st.cert_type);
        st.cert_img = OnboardingApi.list(r.s("cert_img", String.join(",", st.cert_img)));
        st.content = r.s("content", st.content);
        st.area = r.s("area", st.area);
        st.address = r.s("address", st.address);
        st.lng = r.s("lng", st.lng);
        st.lat = r.s("lat", st.lat);
    }
}
