// Part of the backend stand-in (see Backend.java): static pages, dictionaries, upload, feedback, free-line window.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.reply;

import java.util.ArrayList;
import java.util.List;

import server.Store.Dict;

/**
 * Registers shared routes: feedback and report share one handler that needs a logged-in user, and
 * upload saves the received file under uploads with a generated name that keeps its lowercased
 * extension.
 */
final class CommonApi {

    static void register(Backend b) {
        for (String page : new String[]{"userAgreement", "privacyAgreement", "newFeatures", "reminder"})
            b.on("/api/common/" + page, r -> r.store.pages.get(page));
        b.on("/api/common/certList", r -> idNames(r.store.certs));
        b.on("/api/common/domainTags", r -> idNames(r.store.domains));
        b.on("/api/common/education", r -> idNames(r.store.education));
        b.on("/api/common/userBusiness", r -> r.store.business);
        b.on("/api/common/limit_time", r -> r.store.limit_time);
        for (String kind : new String[]{"feedback", "report"})
            b.on("/api/common/" + kind, r -> {
                Store.Feedback f = new Store.Feedback();
                f.user_id = r.user().id;
                f.kind = kind;
                f.content = r.s("content");
                f.thumb_img = r.s("thumb_img");
                f.createtime = Store.now();
                r.store.feedback.add(f);
                return reply("提交成功，感谢您的反馈", null);
            });
        b.on("/api/common/upload", r -> {
            if (r.file == null) throw fail("请选择文件");
            String name = r.fileName == null ? "" : r.fileName;
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            String url = r.backend.saveFile("uploads", r.store.nextId() + r.store.randomDigits(6) + ext, r.file);
            return reply("上传成功", obj("url", url, "fullurl", "http://" + r.host + url));
        });
    }

    /** {id, name} rows of a dictionary. */
    static List<Object> idNames(List<Dict> list) {
        List<Object> out = new ArrayList<>();
        for (Dict d : list) out.add(obj("id", d.id, "name", d.name));
        return out;
    }
}
