// Part of the backend stand-in (see Backend.java): the consultant application and profile, level
// price range and service package. Decisions on applications come from Store.reviewConsultant.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.reply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend.Req;
import server.Store.Level;
import server.Store.User;

final class OnboardingApi {

    static void register(Backend b) {
        b.on("/api/advisers/userInfo", r -> {
            User c = r.user();
            return obj("avatar", c.avatar, "nickname", c.nickname, "realname", c.realname, "moble", c.mobile,
                    "gender", c.gender == 0 ? "" : Store.genderText(c.gender), "gender_value", c.gender, "area", c.area,
                    "family", AdvisoryApi.familyText(c.family), "family_id", c.family,
                    "education", Store.dictName(r.store.education, c.education), "educationId", c.education,
                    "work_year", c.work_year, "domains", r.store.domainNames(c), "domainsId", c.domainIds,
                    "birthday", c.birthday, "cert_img", c.cert_img, "cert", Store.dictName(r.store.certs, c.cert_type),
                    "card_img", c.card_img, "cert_type", c.cert_type, "reason", c.reason, "content", c.content);
        });
        b.on("/api/advisers/advisersApply", r -> {
            User c = r.consultant();
            if (c.examine_status == 1 || c.examine_status == 2) throw fail("资料已提交，请勿重复申请");
            apply(r, c);
            return reply("提交成功，请等待审核", null);
        });
        b.on("/api/advisers/profile", r -> {
            User c = r.consultant();
            profile(r, c);
            boolean identity = false;
            for (String k : new String[]{"card_img", "gender", "birthday", "area"}) identity |= r.params.containsKey(k);
            if (identity) {
                if (r.params.containsKey("card_img")) c.card_img = list(r.s("card_img"));
                if (r.params.containsKey("gender")) c.gender = r.i("gender");
                if (r.params.containsKey("birthday")) c.birthday = r.s("birthday");
                if (r.params.containsKey("area")) c.area = r.s("area");
                c.examine_status = 1;
                return reply("修改成功，请等待审核", null);
            }
            return reply("修改成功", null);
        });
        b.on("/api/advisers/adviserStatus", r -> {
            User c = r.consultant();
            Store.Studio st = r.store.studioOf(c), applied = null;
            Store.JoinApply join = null;
            for (Store.Studio x : r.store.studios) if (x.leader == c.id) applied = x;
            for (Store.JoinApply x : r.store.joins) if (x.consultant_id == c.id) join = x;
            return obj("is_level", !c.level.isEmpty(), "examine_status", c.examine_status + "",
                    "online_state", c.online_state + "", "work_id", st == null ? "" : st.id + "", "is_studio", st != null,
                    "studio_apply_status", applied == null ? "0" : applied.status + "",
                    "join_studio_status", join == null ? "0" : join.status + "", "is_leader", r.store.isLeader(c));
        });
        b.on("/api/advisers/levelInterval", r -> {
            Level l = level(r.store, r.consultant());
            return obj("min", l.min, "max", l.max);
        });
        b.on("/api/advisers/service", r -> {
            User c = r.consultant();
            return obj("mode", c.mode, "voice_money", c.voice_money, "scene_money", c.scene_money);
        });
        b.on("/api/advisers/editService", r -> {
            User c = r.consultant();
            int mode = r.i("mode");
            if (mode < 1 || mode > 3) throw fail("请选择服务方式");
            if (mode != 1 && r.store.studioOf(c) == null) throw fail("加入工作室后才可开通面对面咨询");
            Level l = level(r.store, c);
            for (String key : mode == 1 ? new String[]{"voice_money"} : mode == 2 ? new String[]{"scene_money"}
                    : new String[]{"voice_money", "scene_money"}) {
                double p = r.d(key);
                if (p < l.min || p > l.max) throw fail("价格需在" + l.min + "-" + l.max + "元之间");
            }
            c.mode = mode;
            c.voice_money = mode != 2 ? Store.money(new BigDecimal(r.s("voice_money").trim())) : "";
            c.scene_money = mode != 1 ? Store.money(new BigDecimal(r.s("scene_money").trim())) : "";
            c.is_service = true;
            return reply("服务设置成功", null);
        });
    }

    /** The fields of the application form (also used when a studio leader adds a member). */
    static void apply(Req r, User c) {
        profile(r, c);
        c.cert_type = r.i("cert_type");
        c.cert_img = list(r.s("cert_img"));
        c.realname = r.s("realname");
        c.work_year = r.s("work_year");
        c.card_img = list(r.s("card_img"));
        c.gender = r.i("gender");
        c.birthday = r.s("birthday");
        c.area = r.s("area");
        c.examine_status = 1;
        c.reason = "";
    }

    private static void profile(Req r, User c) {
        c.nickname = r.s("nickname", c.nickname);
        c.avatar = r.s("avatar", c.avatar);
        c.domainIds = r.s("domainIds", c.domainIds);
        c.education = r.i("education", c.education);
        c.family = r.i("family", c.family);
        c.content = r.s("content", c.content);
    }

    static List<String> list(String csv) {
        List<String> l = new ArrayList<>();
        for (String p : Arrays.asList(csv.split(","))) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    static Level level(Store s, User c) {
        for (Level l : s.levels) if (l.name.equals(c.level)) return l;
        return s.levels.get(0);
    }
}
