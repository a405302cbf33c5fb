// Part of the backend stand-in (see Backend.java): what the chat screens ask the backend — the
// consultant card and free-message quota of a 1:1 chat, system notices, the call token.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.slice;

import java.util.ArrayList;
import java.util.List;

import server.Backend.Req;
import server.Store.Notice;
import server.Store.User;

final class MessageApi {

    static void register(Backend b) {
        b.on("/api/chat/chatView", r -> {
            User u = r.user(), c = r.store.byUsername(r.s("receivename"));
            if (c == null || c.type != 2) throw fail("咨询师不存在");
            return obj("adeviser_id", c.id, "user_id", u.id, "limit_message", left(r.store, u.id, c.id),
                    "online_state", c.online_state, "avatar", c.avatar, "nickname", c.nickname, "level", c.level,
                    "work_year", c.work_year, "advisers_num", r.store.served(c) + "", "praise", r.store.praise(c) + "%");
        });
        // One free message used, unless a paid consultation with this consultant is under way.
        b.on("/api/chat/chatLimtOp", r -> {
            r.user();
            int user = r.i("user_id"), consultant = r.i("adeviser_id");
            int left = left(r.store, user, consultant);
            boolean paid = r.store.orders.stream().anyMatch(o -> o.user_id == user && o.consultant_id == consultant
                    && (o.status == 2 || o.status == 3 || o.status == 11 || o.status == 4 || o.status == 10));
            if (!paid && left > 0) r.store.chatLeft.put(user + "-" + consultant, --left);
            return obj("limit_message", left);
        });
        b.on("/api/common/notify", r -> {
            List<Notice> mine = notices(r);
            if (mine.isEmpty()) return obj();
            Notice n = mine.get(0);
            return obj("title", n.title, "content", n.content, "createtime", n.createtime);
        });
        b.on("/api/common/systemNotify", r -> {
            List<Object> rows = new ArrayList<>();
            for (Notice n : notices(r))
                rows.add(obj("id", n.id, "title", n.title, "content", n.content, "createtime", n.createtime,
                        "type", n.type, "jump_id", n.jump_id + ""));
            return slice(rows, r.page());
        });
        b.on("/api/common/agoraToken", r -> {
            r.user();
            // The token is 32 random digits, not one built by Agora's token builder from an app ID
            // and certificate, so Agora would not accept it when a client joins the channel.
            return obj("token", r.store.randomDigits(32), "channelName", r.s("channelName"));
        });
    }

    private static int left(Store s, int user, int consultant) {
        return s.chatLeft.getOrDefault(user + "-" + consultant, s.free_messages);
    }

    /** The token user's notices, newest first. */
    private static List<Notice> notices(Req r) {
        User u = r.user();
        List<Notice> list = new ArrayList<>();
        for (int i = r.store.notices.size() - 1; i >= 0; i--) if (r.store.notices.get(i).user_id == u.id) list.add(r.store.notices.get(i));
        return list;
    }
}
