// Part of the backend stand-in (see Backend.java): login, registration, SMS codes, passwords, account.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.User;

final class AccountApi {

    static void register(Backend b) {
        b.on("/api/sms/send", r -> {
            r.store.sendCode(r.s("mobile"), r.s("event"));
            return reply("验证码已发送", null);
        });
        b.on("/api/user/register", AccountApi::registerUser);
        b.on("/api/user/login", r -> {
            User u = r.store.byMobile(r.s("account"));
            if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password"))) throw fail("账号或密码错误");
            return login(r, u, r.i("type"));
        });
        b.on("/api/user/mobileLogin", r -> {
            if (!r.store.useCode(r.s("mobile"), "bind", r.s("code"))) throw fail("验证码错误");
            User u = r.store.byMobile(r.s("mobile"));
            if (u == null) throw fail("该手机号未注册，请先注册");
            return login(r, u, r.i("type"));
        });
        b.on("/api/user/wechatLogin", r -> {
            String openid = r.s("openid");
            User u = null;
            for (User x : r.store.users) if (!openid.isEmpty() && openid.equals(x.openid)) u = x;
            if (u == null) throw new Fail(10001, "请先绑定手机号");
            if (u.disabled) throw new Fail(10002, "该账号已注销");
            if (u.type != r.i("type")) throw new Fail(r.i("type") == 1 ? 10003 : 10004, "账号类型不符");
            return loginData(u, r.store.issueToken(u));
        });
        b.on("/api/user/bindAccount", r -> {
            if (!r.store.useCode(r.s("mobile"), "bind", r.s("code"))) throw fail("验证码错误");
            User u = r.store.byMobile(r.s("mobile"));
            if (u == null) u = newUser(r.store, r.s("mobile"), r.s("password"), r.i("type"));
            if (u.type != r.i("type")) throw fail("该手机号已注册为其他类型账号");
            u.openid = r.s("openid");
            return reply("登录成功", loginData(u, r.store.issueToken(u)));
        });
        b.on("/api/user/passwordverify", r -> {
            if (!r.store.useCode(r.s("mobile"), "changepwd", r.s("code"))) throw fail("验证码错误");
            r.store.verified.add(r.s("mobile"));
            return reply("验证成功", null);
        });
        b.on("/api/user/retrievePwd", r -> {
            User u = r.store.byMobile(r.s("mobile"));
            setPassword(r, u, r.s("newpassword"), r.s("confirmpassword"));
            return reply("密码重置成功", null);
        });
        b.on("/api/user/changePassword", r -> {
            User u = r.user();
            setPassword(r, u, r.s("new_password"), r.s("confirm_password"));
            r.store.dropTokens(u);
            return reply("密码修改成功，请重新登录", null);
        });
        b.on("/api/user/changemobile", r -> {
            User u = r.user();
            if (!r.store.useCode(r.s("mobile"), "changemobile", r.s("captcha"))) throw fail("验证码错误");
            if (r.store.byMobile(r.s("mobile")) != null) throw fail("该手机号已被使用");
            u.mobile = r.s("mobile");
            return reply("更换成功", null);
        });
        b.on("/api/user/logout", r -> {
            r.store.tokens.remove(r.token);
            return null;
        });
        b.on("/api/user/logoff", r -> {
            User u = r.user();
            u.disabled = true;
            u.online_state = 2;
            r.store.dropTokens(u);
            return reply("账号已注销", null);
        });
        b.on("/api/user/deviceToken", r -> {
            r.user().device_token = r.s("device_token");
            return null;
        });
        b.on("/api/user/getByUserName", r -> {
            r.user();
            User u = r.store.byUsername(r.s("username"));
            if (u == null) throw fail("用户不存在");
            return imInfo(u);
        });
        b.on("/api/user/getByUserNames", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (String name : r.s("usernames").split(",")) {
                User u = r.store.byUsername(name.trim());
                if (u != null) list.add(imInfo(u));
            }
            return list;
        });
    }

    private static Object registerUser(Req r) {
        if (!r.store.useCode(r.s("mobile"), "register", r.s("code"))) throw fail("验证码错误");
        if (r.store.byMobile(r.s("mobile")) != null) throw fail("该手机号已注册");
        User u = newUser(r.store, r.s("mobile"), r.s("password"), r.i("type") == 2 ? 2 : 1);
        return reply("注册成功", loginData(u, r.store.issueToken(u)));
    }

    /** A new account: IM username "u" + id, default nickname from the phone. */
    static User newUser(Store s, String mobile, String password, int type) {
        User u = new User();
        u.id = s.nextId();
        u.mobile = mobile;
        u.password = password;
        u.type = type;
        u.username = "u" + u.id;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.createtime = Store.now();
        s.users.add(u);
        s.notice(u.id, "欢迎加入", "欢迎使用心理咨询平台，祝您生活愉快！", 2, 0);
        return u;
    }

    private static Object login(Req r, User u, int type) {
        if (u.type != type) throw fail(type == 1 ? "该账号不是用户账号" : "该账号不是咨询师账号");
        return reply("登录成功", loginData(u, r.store.issueToken(u)));
    }

    private static void setPassword(Req r, User u, String pwd, String confirm) {
        if (u == null || !r.store.verified.contains(u.mobile)) throw fail("请先验证手机号");
        if (pwd.isEmpty() || !pwd.equals(confirm)) throw fail("两次输入的密码不一致");
        r.store.verified.remove(u.mobile);
        u.password = pwd;
    }

    static Map<String, Object> loginData(User u, String token) {
        long now = System.currentTimeMillis() / 1000;
        return obj("id", u.id, "user_id", u.id, "username", u.username, "uuid", "uuid-" + u.id,
                "nickname", u.nickname, "avatar", u.avatar, "is_service", u.is_service, "mobile", u.mobile,
                "type", u.type, "token", token, "expires_in", 2592000, "createtime", (int) (Store.ms(u.createtime) / 1000),
                "expiretime", (int) (now + 2592000), "examine_status", u.examine_status,
                "is_adeviser", u.type == 2 && u.examine_status == 2 ? 1 : 0);
    }

    static Map<String, Object> imInfo(User u) {
        return obj("username", u.username, "nickname", u.nickname, "avatar", u.avatar);
    }
}
