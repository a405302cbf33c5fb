// Part of the backend stand-in (see Backend.java): psychological tests — categories and tests from
// the seed, collecting and sharing by consultants, taking a test (scored from the chosen answers),
// the consultant's judgement, the results export (CSV).
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageRows;
import static server.Backend.reply;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Backend.Req;
import server.Store.Answer;
import server.Store.Assessment;
import server.Store.Dict;
import server.Store.Pick;
import server.Store.Question;
import server.Store.Result;
import server.Store.Share;
import server.Store.User;

/**
 * Keeps test state in the Store as collect keys of the form consultantId-testId, as Share records
 * and as Result records. A consultant shares a test with users by their IM usernames, and a user
 * takes it by posting picks. submit keeps only picks that match an answer of the test, copies that
 * answer's option, score and factor, and counts the pick as positive when its score reaches the
 * test's positive threshold. The latest Result for the same test, user and consultant is the one
 * shown and checked. assessResSubmit finds a result by res_id instead, and the export writes every
 * matching result to a UTF-8 CSV with a byte order mark, saved under exports.
 */
final class EvaluationApi {

    static void register(Backend b) {
        b.on("/api/common/assessCate", r -> CommonApi.idNames(r.store.assess_cates));
        // type: the category id.
        b.on("/api/advisers/assessList", r -> {
            User c = r.consultant();
            List<Object> rows = new ArrayList<>();
            for (Assessment a : r.store.assessments) if (a.cate_id == r.i("type")) rows.add(row(r.store, a, c));
            return pageRows(rows, r.page());
        });
        b.on("/api/advisers/assessDetails", r -> {
            User c = r.consultant();
            Assessment a = assessment(r, r.i("assess_id"));
            Map<String, Object> m = detail(r.store, a);
            long shares = r.store.shares.stream().filter(s -> s.consultant_id == c.id && s.assess_id == a.id).count();
            m.put("is_collect", r.store.assessCollects.contains(c.id + "-" + a.id));
            m.put("is_share", shares > 0);
            m.put("share_count", shares);
            return m;
        });
        b.on("/api/advisers/assessCollect", r -> {
            User c = r.consultant();
            String key = c.id + "-" + assessment(r, r.i("assess_id")).id;
            if (r.i("type") == 1) {
                r.store.assessCollects.add(key);
                return reply("收藏成功", null);
            }
            r.store.assessCollects.remove(key);
            return reply("已取消收藏", null);
        });
        b.on("/api/advisers/myAssessCollect", r -> {
            User c = r.consultant();
            List<Object> rows = new ArrayList<>();
            for (Assessment a : r.store.assessments) if (r.store.assessCollects.contains(c.id + "-" + a.id)) rows.add(row(r.store, a, c));
            return pageRows(rows, r.page());
        });
        // assess_id, usernames: the recipients' IM usernames, comma-separated (e.g. a group's members).
        b.on("/api/advisers/assessShare", r -> {
            User c = r.consultant();
            Share s = new Share();
            s.id = r.store.nextId();
            s.consultant_id = c.id;
            s.assess_id = assessment(r, r.i("assess_id")).id;
            for (String name : r.s("usernames").split(",")) {
                User u = r.store.byUsername(name.trim());
                if (u != null && u.id != c.id) s.users.add(u.id);
            }
            if (s.users.isEmpty()) throw fail("请选择分享对象");
            s.createtime = Store.now();
            r.store.shares.add(s);
            for (int u : s.users) r.store.notice(u, "心理测评", c.nickname + "向您分享了测评", 2, s.assess_id);
            return reply("分享成功", null);
        });
        b.on("/api/advisers/myAssessShare", r -> {
            User c = r.consultant();
            Set<Integer> ids = new LinkedHashSet<>();
            for (int i = r.store.shares.size() - 1; i >= 0; i--) if (r.store.shares.get(i).consultant_id == c.id) ids.add(r.store.shares.get(i).assess_id);
            List<Object> rows = new ArrayList<>();
            for (int id : ids) rows.add(row(r.store, r.store.assessment(id), c));
            return pageRows(rows, r.page());
        });
        b.on("/api/advisers/assessResultList", EvaluationApi::members);
        b.on("/api/advisers/resultListDownload", EvaluationApi::export);
        b.on("/api/advisers/assessResView", r -> {
            User c = r.consultant();
            Result res = result(r.store, r.i("assess_id"), r.i("user_id"), c.id);
            if (res == null) throw fail("该用户尚未测评");
            Assessment a = r.store.assessment(res.assess_id);
            List<String> chosen = new ArrayList<>();
            for (Pick p : res.answers) chosen.add(p.option);
            List<Object> factors = new ArrayList<>();
            for (Dict f : a.factors) {
                List<String> nos = new ArrayList<>();
                double sum = 0;
                for (int i = 0; i < a.questions.size(); i++) if (a.questions.get(i).factor_id == f.id) nos.add(i + 1 + "");
                for (Pick p : res.answers) if (p.factor_id == f.id) sum += p.fraction;
                factors.add(obj("name", f.name, "questions", String.join(",", nos), "fraction", num(sum)));
            }
            Map<String, Object> m = view(a, res);
            m.put("res_id", res.id + "");
            m.put("answer_list", String.join(",", chosen));
            m.put("factor_item", factors);
            m.put("options", String.join(",", options(a)));
            // is_assess opens the judging panel: a stored result may be judged, and judged again.
            m.put("is_assess", true);
            return m;
        });
        b.on("/api/common/assessResult", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Preset p : assessment(r, r.i("assess_id")).results) list.add(obj("title", p.title, "content", p.content));
            return list;
        });
        b.on("/api/advisers/assessResSubmit", r -> {
            User c = r.consultant();
            Result res = null;
            for (Result x : r.store.results) if (x.id == r.i("res_id") && x.consultant_id == c.id) res = x;
            if (res == null) throw fail("测评记录不存在");
            res.judged = true;
            res.jg_title = r.s("title");
            res.judgement = r.s("content");
            r.store.notice(res.user_id, "测评结果", c.nickname + "已给出您的测评结果", 2, res.assess_id);
            return reply("提交成功", null);
        });
        b.on("/api/Testing/assessResList", r -> {
            User u = r.user();
            Map<String, Object[]> pairs = new LinkedHashMap<>();
            for (int i = r.store.shares.size() - 1; i >= 0; i--) {
                Share s = r.store.shares.get(i);
                if (s.users.contains(u.id)) pairs.putIfAbsent(s.assess_id + "-" + s.consultant_id, new Object[]{s.assess_id, s.consultant_id});
            }
            for (Result res : r.store.results)
                if (res.user_id == u.id) pairs.putIfAbsent(res.assess_id + "-" + res.consultant_id, new Object[]{res.assess_id, res.consultant_id});
            List<Object> rows = new ArrayList<>();
            for (Object[] p : pairs.values()) {
                Map<String, Object> m = row(r.store, r.store.assessment((int) p[0]), r.store.user((int) p[1]));
                Result res = result(r.store, (int) p[0], u.id, (int) p[1]);
                m.put("is_test", res != null);
                m.put("is_res", res != null && res.judged);
                rows.add(m);
            }
            return pageRows(rows, r.page());
        });
        b.on("/api/Testing/assessDetails", r -> {
            User u = r.user(), c = r.store.byUsername(r.s("advisers_username"));
            if (c == null) throw fail("咨询师不存在");
            Map<String, Object> m = detail(r.store, assessment(r, r.i("assess_id")));
            Result res = result(r.store, r.i("assess_id"), u.id, c.id);
            m.put("advisers_id", c.id + "");
            m.put("is_test", res != null);
            m.put("is_res", res != null && res.judged);
            return m;
        });
        // answer_list rows: question_id is the answer's id, answer its text.
        b.on("/api/Testing/questionSwitch", r -> {
            r.user();
            Assessment a = assessment(r, r.i("assess_id"));
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < a.questions.size(); i++) {
                Question q = a.questions.get(i);
                List<Object> answers = new ArrayList<>();
                for (Answer x : q.answers) answers.add(obj("question_id", x.id, "option", x.option, "fraction", x.fraction, "answer", x.text));
                rows.add(obj("no", i + 1, "question_id", q.question_id, "factor_id", q.factor_id, "question", q.question, "answer_list", answers));
            }
            return obj("rows", rows);
        });
        b.on("/api/Testing/questionSubmit", EvaluationApi::submit);
        b.on("/api/Testing/assessResView", r -> {
            User u = r.user();
            Result res = result(r.store, r.i("assess_id"), u.id, r.i("advisers_id"));
            if (res == null) throw fail("您尚未完成该测评");
            Map<String, Object> m = view(r.store.assessment(res.assess_id), res);
            m.put("avatar", u.avatar);
            m.put("nickname", u.nickname);
            return m;
        });
    }

    private static Assessment assessment(Req r, int id) {
        Assessment a = r.store.assessment(id);
        if (a == null) throw fail("测评不存在");
        return a;
    }

    /** The latest result of (test, user, consultant). */
    private static Result result(Store s, int assessId, int userId, int consultantId) {
        Result found = null;
        for (Result x : s.results) if (x.assess_id == assessId && x.user_id == userId && x.consultant_id == consultantId) found = x;
        return found;
    }

    private static Map<String, Object> detail(Store s, Assessment a) {
        long tested = s.results.stream().filter(x -> x.assess_id == a.id).map(x -> x.user_id).distinct().count();
        return obj("id", a.id, "title", a.title, "img_url", a.img_url, "cate_name", Store.dictName(s.assess_cates, a.cate_id),
                "desc", a.desc, "question_count", a.questions.size(), "peo_count", a.peo_count + tested, "content", a.content);
    }

    /** A TestEvaluation row: the detail's keys plus the consultant it goes with. */
    private static Map<String, Object> row(Store s, Assessment a, User consultant) {
        Map<String, Object> m = detail(s, a);
        m.put("advisers_username", consultant.username);
        m.put("advisers_id", consultant.id + "");
        return m;
    }

    private static List<String> options(Assessment a) {
        List<String> l = new ArrayList<>();
        for (Answer x : a.questions.get(0).answers) l.add(x.option);
        return l;
    }

    /** The scores both sides show. */
    private static Map<String, Object> view(Assessment a, Result res) {
        List<Object> totals = new ArrayList<>();
        for (String opt : options(a)) totals.add(obj("option", opt, "count", res.answers.stream().filter(p -> opt.equals(p.option)).count()));
        return obj("positive_num", res.positive_num, "fraction", num(res.fraction), "jg_title", res.jg_title,
                "content", res.judgement, "questions_total", a.questions.size(), "answer_total", totals);
    }

    private static String num(double v) {
        return new BigDecimal(v + "").stripTrailingZeros().toPlainString();
    }

    /** res_item: [{no, question_id, factor_id, answer_id, option, fraction}]; options and scores are taken from the test. */
    private static Object submit(Req r) {
        User u = r.user();
        Assessment a = assessment(r, r.i("assess_id"));
        User c = AdvisoryApi.consultant(r, r.i("advisers_id"));
        List<Pick> picks = Backend.GSON.fromJson(r.s("res_item"), new TypeToken<List<Pick>>() {}.getType());
        Result res = new Result();
        res.id = r.store.nextId();
        res.assess_id = a.id;
        res.user_id = u.id;
        res.consultant_id = c.id;
        res.createtime = Store.now();
        for (Question q : a.questions)
            for (Answer x : q.answers)
                for (Pick p : picks == null ? new ArrayList<Pick>() : picks)
                    if (p.answer_id == x.id && p.question_id == q.question_id) {
                        p.option = x.option;
                        p.fraction = x.fraction;
                        p.factor_id = q.factor_id;
                        res.answers.add(p);
                        res.fraction += x.fraction;
                        if (x.fraction >= a.positive) res.positive_num++;
                    }
        if (res.answers.isEmpty()) throw fail("请作答");
        r.store.results.add(res);
        r.store.notice(c.id, "测评提交", u.nickname + "完成了测评，请给出评判", 2, a.id);
        return obj("type", 2);
    }

    /** Users the token consultant shared the test with, filtered by keyword and region (business1/2). */
    private static Object members(Req r) {
        User c = r.consultant();
        int assessId = r.i("assessId");
        Set<Integer> ids = new LinkedHashSet<>();
        for (Share s : r.store.shares) if (s.consultant_id == c.id && s.assess_id == assessId) ids.addAll(s.users);
        int tested = 0;
        List<Object> rows = new ArrayList<>();
        for (int id : ids) {
            User u = r.store.user(id);
            if (!(u.nickname + u.mobile).contains(r.s("keyword"))) continue;
            if (r.i("business1") != 0 && u.business != r.i("business1") || r.i("business2") != 0 && u.depart != r.i("business2")) continue;
            Result res = result(r.store, assessId, id, c.id);
            if (res != null) tested++;
            rows.add(obj("assess_id", assessId + "", "user_id", id + "", "nickname", u.nickname, "avatar", u.avatar,
                    "remark_text", MyApi.remark(r.store, u)[1], "is_test", res != null, "is_assess", res != null && res.judged,
                    "createtime", res == null ? "" : res.createtime));
        }
        Map<String, Object> m = obj("test_count", tested, "unTest_count", rows.size() - tested);
        m.putAll(pageRows(rows, r.page()));
        return m;
    }

    private static Object export(Req r) throws Exception {
        User c = r.consultant();
        Assessment a = assessment(r, r.i("assessId"));
        StringBuilder csv = new StringBuilder("\uFEFF姓名,手机号,所属行业,测评时间,总分,阳性项目数,测评结果\n");
        for (Result res : r.store.results) {
            if (res.assess_id != a.id || res.consultant_id != c.id) continue;
            User u = r.store.user(res.user_id);
            csv.append(String.join(",", u.nickname, u.mobile, MyApi.remark(r.store, u)[1], res.createtime, num(res.fraction),
                    res.positive_num + "", res.jg_title)).append('\n');
        }
        String name = "assess_" + a.id + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".csv";
        return obj("excel", r.backend.saveFile("exports", name, csv.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
