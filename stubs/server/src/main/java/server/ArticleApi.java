// Part of the backend stand-in (see Backend.java): articles — published feed, reading, likes and
// collections, a consultant's own articles under review. Decisions come from Store.reviewArticle.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageData;
import static server.Backend.pageRows;
import static server.Backend.reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Backend.Req;
import server.Store.Article;
import server.Store.User;

/**
 * Serves article routes from the in-memory Store: feeds list only status 2 articles, most read
 * first, while an author may also open their own unpublished ones. Like and collect calls toggle
 * the caller's id in the article's sets. Adding or editing an article by a consultant sets its
 * status back to 1 and empties its reason.
 */
final class ArticleApi {

    static void register(Backend b) {
        b.on("/api/client/article", r -> {
            List<Object> list = new ArrayList<>();
            for (Article a : published(r.store).stream().limit(4).collect(Collectors.toList())) list.add(card(a, r.optUser()));
            return list;
        });
        b.on("/api/client/article_list", r -> {
            List<Object> rows = new ArrayList<>();
            for (Article a : published(r.store))
                rows.add(obj("id", a.id, "thumb_img", a.thumb_img, "title", a.title, "content", summary(a),
                        "read_num", a.read_num, "likes_num", a.likes_num));
            return pageData(rows, r.page());
        });
        b.on("/api/client/art_detail", r -> {
            User u = r.optUser();
            Article a = visible(r, r.i("id"), u);
            a.read_num++;
            User c = r.store.user(a.author);
            return obj("thumb_img", a.thumb_img, "title", a.title, "time", a.createtime, "content", a.content,
                    "advisers_name", c == null ? "平台" : c.nickname, "advisers_avatar", c == null ? "" : c.avatar,
                    "advisers_level", c == null ? "" : c.level, "is_like", u != null && a.likes.contains(u.id) ? 1 : 0,
                    "is_sc", u != null && a.collects.contains(u.id) ? 1 : 0, "read_num", a.read_num,
                    "likes_num", a.likes_num, "advisers", a.author, "advisers_id", a.author + "");
        });
        b.on("/api/client/artlike", r -> {
            User u = r.user();
            Article a = visible(r, r.i("id"), u);
            boolean on = !a.likes.remove(u.id);
            if (on) a.likes.add(u.id);
            a.likes_num += on ? 1 : -1;
            return reply(on ? "点赞成功" : "已取消点赞", obj("is_like", on ? 1 : 0, "likes_num", a.likes_num));
        });
        b.on("/api/client/artsc", r -> {
            User u = r.user();
            Article a = visible(r, r.i("id"), u);
            boolean on = !a.collects.remove(u.id);
            if (on) a.collects.add(u.id);
            return reply(on ? "收藏成功" : "已取消收藏", obj("is_sc", on ? 1 : 0));
        });
        b.on("/api/myuser/collection", r -> {
            User u = r.user();
            List<Object> rows = new ArrayList<>();
            for (Article a : r.store.articles)
                if (a.status == 2 && a.collects.contains(u.id))
                    rows.add(obj("content", summary(a), "id", a.id + "", "likes_num", a.likes_num + "",
                            "read_num", a.read_num + "", "thumb_img", a.thumb_img, "title", a.title));
            return pageData(rows, r.page());
        });
        b.on("/api/advisers/articleList", r -> {
            User c = r.consultant();
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.articles.size() - 1; i >= 0; i--) {
                Article a = r.store.articles.get(i);
                if (a.author == c.id && a.status == r.i("status"))
                    rows.add(obj("article_id", a.id + "", "content", summary(a), "createtime", a.createtime,
                            "likes_num", a.likes_num + "", "read_num", a.read_num + "", "thumb_img", a.thumb_img, "title", a.title));
            }
            return pageRows(rows, r.page());
        });
        b.on("/api/advisers/articleAdd", r -> {
            Article a = new Article();
            a.id = r.store.nextId();
            a.author = r.consultant().id;
            a.createtime = Store.now();
            edit(r, a);
            r.store.articles.add(a);
            return reply("发布成功，请等待审核", null);
        });
        b.on("/api/advisers/articleEdit", r -> {
            edit(r, own(r));
            return reply("修改成功，请等待审核", null);
        });
        b.on("/api/advisers/articleDelete", r -> {
            r.store.articles.remove(own(r));
            return reply("删除成功", null);
        });
        b.on("/api/advisers/articleInfo", r -> {
            User c = r.consultant();
            Article a = visible(r, r.i("article_id"), c);
            return obj("id", a.id, "thumb_img", a.thumb_img, "title", a.title, "content", a.content, "reason", a.reason,
                    "createtime", a.createtime, "read_num", a.read_num, "likes_num", a.likes_num,
                    "is_me", a.author == c.id, "status", a.status);
        });
    }

    /** Published articles, most read first. */
    static List<Article> published(Store s) {
        return s.articles.stream().filter(a -> a.status == 2)
                .sorted(Comparator.comparing((Article a) -> -a.read_num)).collect(Collectors.toList());
    }

    /** The article card of the home feeds (SubjectReading / ConsultantHome.articleList). */
    static Map<String, Object> card(Article a, User viewer) {
        return obj("id", a.id + "", "title", a.title, "thumb_img", a.thumb_img, "content", summary(a),
                "is_me", viewer != null && a.author == viewer.id, "read_num", a.read_num + "", "likes_num", a.likes_num + "");
    }

    /** The text of the HTML content, shortened for cards. */
    static String summary(Article a) {
        String text = a.content.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
        return text.length() > 60 ? text.substring(0, 60) + "…" : text;
    }

    private static Article visible(Req r, int id, User viewer) {
        Article a = r.store.article(id);
        if (a == null || a.status != 2 && (viewer == null || a.author != viewer.id)) throw fail("文章不存在");
        return a;
    }

    private static Article own(Req r) {
        User c = r.consultant();
        Article a = r.store.article(r.i("article_id"));
        if (a == null || a.author != c.id) throw fail("文章不存在");
        return a;
    }

    private static void edit(Req r, Article a) {
        a.title = r.s("title");
        a.thumb_img = r.s("thumb_img");
        a.content = r.s("content");
        a.status = 1;
        a.reason = "";
    }
}
