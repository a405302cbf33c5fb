/*
 * Covers sign-up, login by code, password and WeChat, password reset and change, phone rebinding
 * and expired sessions. Each test drives the real screens and then checks the backend store, saved
 * preferences and Util's login flags. openLogin starts as a guest and keeps main in a field so
 * later checks can read its profile area. code() types a phone, requests a code and reads it back
 * from the store, so no test hardcodes a code. WeChat is simulated by adding its package to
 * Robolectric's package manager and setting the identity UMShareAPI returns. Several tests check
 * that a refused step leaves both the screen and the store unchanged.
 */
package com.dorsarel.xlzxyjb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.login.activity.BindPhoneActivity;
import com.dorsarel.xlzxyjb.login.activity.ForgetActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.RegisterActivity;
import com.dorsarel.xlzxyjb.login.activity.RegisterSuccessActivity;
import com.dorsarel.xlzxyjb.login.activity.SetNewPasswordActivity;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.utils.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.Store;

/** Jobs L1-L10: register, log in by code, password or WeChat, passwords, phone, session end. */
public class LoginJobsTest extends AppTest {

    /**
     * Set by openLogin. Tests that log in with loginAs use a local variable of the same name
     * instead.
     */
    private MainActivity main;

    /** As a guest: 我的 → 登录/注册. */
    private LoginActivity openLogin() {
        main = startMain();
        click(main, R.id.tab4);
        // As a guest, the fourth tab offers 登录/注册.
        click(findText(main, "登录/注册"));
        return launched(main, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.agreement_check)).setChecked(true);
    }

    private static void clickLastSpan(TextView tv) {
        // The register link is the last clickable span in register_tv's text, so it is clicked
        // directly; settle lets the screen it opens start.
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(tv);
        settle();
    }

    /** Taps the code button and returns the code the server sent to the phone. */
    private String code(Activity a, String phone) {
        type(a, R.id.phone_et, phone);
        click(a, R.id.get_code_view);
        // Reads the latest code the store recorded for this phone, so the click must have reached
        // the store by the time this returns.
        return backend.store.lastCode(phone);
    }

    private Store.User user(String mobile) {
        // Disabled users are skipped. Returns null if no active user has this mobile.
        for (Store.User u : backend.store.users) if (mobile.equals(u.mobile) && !u.disabled) return u;
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void L1_registerClient() {
        LoginActivity login = openLogin();
        clickLastSpan(login.findViewById(R.id.register_tv));
        RegisterActivity register = launched(login, RegisterActivity.class);
        type(register, R.id.code_et, code(register, "13700000001"));
        type(register, R.id.password_et, "abc123");
        click(register, R.id.confirm_tv);
        // Without the agreement box ticked, the form is refused and no user is created.
        assertEquals("请阅读并同意《用户协议》及《隐私政策》", toast());
        assertNull(user("13700000001"));

        tick(register);
        click(register, R.id.confirm_tv);
        assertTrue(register.isFinishing());
        launched(register, RegisterSuccessActivity.class);
        // Registering does not log in.
        assertFalse(Util.isLogin());
        // The default role saves type 1; L2 picks rb2 and gets type 2.
        assertEquals(1, user("13700000001").type);
        assertEquals("abc123", user("13700000001").password);
    }

    @Test
    public void L2_registerConsultantLeadsToApplication() {
        LoginActivity login = openLogin();
        clickLastSpan(login.findViewById(R.id.register_tv));
        RegisterActivity register = launched(login, RegisterActivity.class);
        click(register, R.id.rb2);
        type(register, R.id.code_et, code(register, "13700000002"));
        type(register, R.id.password_et, "abc123");
        tick(register);
        click(register, R.id.confirm_tv);
        launched(register, ApplyConsultantActivity.class);
        Store.User u = user("13700000002");
        assertEquals(2, u.type);
        // The new consultant starts with examine_status 0 and a saved token, yet Util.isLogin
        // stays false.
        assertEquals(0, u.examine_status);
        assertFalse(SharedPreferencesUtil.getString("token").isEmpty());
        assertFalse(Util.isLogin());
    }

    @Test
    public void L3_codeLogin() {
        LoginActivity login = openLogin();
        // Ten digits, one short of the eleven in the other numbers, is refused before any code is
        // sent.
        type(login, R.id.phone_et, "1380000000");
        click(login, R.id.get_code_view);
        assertEquals("请输入正确手机号", toast());

        type(login, R.id.code_et, code(login, "13800000001"));
        tick(login);
        click(login, R.id.confirm_tv);
        assertTrue(login.isFinishing());
        assertTrue(Util.isLogin());
        // The 我的 tab now shows the client's nickname and phone.
        assertNotNull(findText(main, "小林"));
        assertNotNull(findText(main, "13800000001"));
    }

    @Test
    public void L4_passwordLogin() {
        LoginActivity login = openLogin();
        click(login, R.id.password_login_tv);
        type(login, R.id.password_phone_et, "13900000101");
        tick(login);
        click(login, R.id.confirm_tv);
        // An empty password is refused first, and a wrong one only after submission.
        assertEquals("请输入密码", toast());
        type(login, R.id.password_et, "654321");
        click(login, R.id.confirm_tv);
        assertEquals("账号或密码错误", toast());

        type(login, R.id.password_et, "123456");
        // rb2 selects the consultant role. Once logged in, the second bottom tab is titled 订单.
        click(login, R.id.rb2);
        click(login, R.id.confirm_tv);
        assertTrue(login.isFinishing());
        assertTrue(Util.isConsultant());
        assertNotNull(findText(main, "林老师"));
        assertEquals("订单", ((BottomNavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.tab2).getTitle().toString());
    }

    @Test
    public void L4_consultantUnderReviewIsHeldBack() {
        LoginActivity login = openLogin();
        click(login, R.id.password_login_tv);
        type(login, R.id.password_phone_et, "13900000113");
        type(login, R.id.password_et, "123456");
        click(login, R.id.rb2);
        tick(login);
        click(login, R.id.confirm_tv);
        // This consultant is still under review, so login is refused with a message saying so.
        assertEquals("您的信息还未通过审核，请耐心等待审核，谢谢您的配合！", toast());
        assertFalse(Util.isLogin());
    }

    /** WeChat counts as installed once its package is known. */
    private static void installWechat(String openid) {
        PackageInfo info = new PackageInfo();
        // com.tencent.mm is WeChat's package name.
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The openid the WeChat login hands back.
        UMShareAPI.testIdentity = Collections.singletonMap("openid", openid);
    }

    @Test
    public void L5_wechatLogin() {
        LoginActivity login = openLogin();
        tick(login);
        click(login, R.id.wechat_layout);
        assertEquals("未安装微信", toast());

        // The store is locked while the openid is linked to consultant 101, as voiceOrder does for
        // orders.
        synchronized (backend.store) {
            user("13900000101").openid = "wx-101";
        }
        installWechat("wx-101");
        click(login, R.id.wechat_layout);
        // With the client role selected, an openid bound to a consultant is refused.
        assertEquals("该账号不是普通用户", toast());
        assertFalse(Util.isLogin());

        click(login, R.id.rb2);
        click(login, R.id.wechat_layout);
        assertTrue(login.isFinishing());
        assertTrue(Util.isConsultant());
        // The consultant's phone is saved under gzw_phone.
        assertEquals("13900000101", SharedPreferencesUtil.getString("gzw_phone"));
    }

    @Test
    public void L6_firstWechatSignInBindsPhone() {
        LoginActivity login = openLogin();
        tick(login);
        installWechat("wx-new");
        click(login, R.id.wechat_layout);
        // An openid no user has leads to phone binding.
        BindPhoneActivity bind = launched(login, BindPhoneActivity.class);
        type(bind, R.id.code_et, code(bind, "13800000001"));
        click(bind, R.id.confirm_tv);
        // Binding as a client asks for a password before it finishes.
        assertEquals("请设置密码", toast());

        type(bind, R.id.password_et, "123456");
        click(bind, R.id.confirm_tv);
        assertEquals("登录成功", toast());
        assertTrue(bind.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(Util.isLogin());
        // The openid is stored on the existing user for that phone.
        assertEquals("wx-new", user("13800000001").openid);
    }

    @Test
    public void L6_consultantBindsPhoneAfterWechat() {
        LoginActivity login = openLogin();
        tick(login);
        click(login, R.id.rb2);
        installWechat("wx-c");
        click(login, R.id.wechat_layout);
        BindPhoneActivity bind = launched(login, BindPhoneActivity.class);
        type(bind, R.id.code_et, code(bind, "13900000101"));
        type(bind, R.id.password_et, "123456");
        click(bind, R.id.confirm_tv);
        assertTrue(Util.isConsultant());
        assertEquals("wx-c", user("13900000101").openid);
    }

    @Test
    public void L7_resetForgottenPassword() {
        LoginActivity login = openLogin();
        click(login, R.id.forget_tv);
        ForgetActivity forget = launched(login, ForgetActivity.class);
        type(forget, R.id.code_et, code(forget, "13800000001"));
        click(forget, R.id.confirm_tv);
        SetNewPasswordActivity reset = launched(forget, SetNewPasswordActivity.class);
        type(reset, R.id.password_et, "newpass");
        // The two entries differ by one letter: newpass against newpas.
        type(reset, R.id.reset_et, "newpas");
        click(reset, R.id.confirm_tv);
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(reset.isFinishing());

        type(reset, R.id.reset_et, "newpass");
        click(reset, R.id.confirm_tv);
        assertTrue(reset.isFinishing());
        assertEquals("newpass", user("13800000001").password);
    }

    @Test
    public void L7_newPasswordNeedsAVerifiedPhone() {
        // The reset screen is built directly with only a phone extra. Without a code check in this
        // session, the save is refused and the password stays 123456.
        agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNewPasswordActivity.class).putExtra("phone", "13800000001");
        SetNewPasswordActivity reset = Robolectric.buildActivity(SetNewPasswordActivity.class, intent).setup().get();
        type(reset, R.id.password_et, "newpass");
        type(reset, R.id.reset_et, "newpass");
        click(reset, R.id.confirm_tv);
        assertEquals("请先验证手机号", toast());
        assertFalse(reset.isFinishing());
        assertEquals("123456", user("13800000001").password);
    }

    @Test
    public void L8_changePasswordWhileLoggedIn() {
        MainActivity main = loginAs("13800000001", "123456");
        click(main, R.id.tab4);
        click(main, R.id.xtsz_layout);
        SetActivity settings = launched(main, SetActivity.class);
        click(settings, R.id.modify_layout);
        ForgetActivity verify = launched(settings, ForgetActivity.class);
        type(verify, R.id.code_et, code(verify, "13800000001"));
        click(verify, R.id.confirm_tv);
        SetNewPasswordActivity change = launched(verify, SetNewPasswordActivity.class);
        type(change, R.id.password_et, "newpass");
        click(change, R.id.confirm_tv);
        // An empty confirm field is refused with its own prompt.
        assertEquals("请再次输入密码", toast());

        type(change, R.id.reset_et, "newpass");
        click(change, R.id.confirm_tv);
        // A successful change logs out: both screens close, and main shows the guest entry again.
        assertEquals("请重新登录", toast());
        assertTrue(change.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(Util.isLogin());
        assertEquals("newpass", user("13800000001").password);
        assertNotNull(findText(main, "登录/注册"));
    }

    @Test
    public void L9_changeBoundPhone() {
        MainActivity main = loginAs("13900000102", "123456");
        click(main, R.id.tab4);
        click(main, R.id.consultant_modify_tv);
        ApplyConsultantActivity profile = launched(main, ApplyConsultantActivity.class);
        click(profile, R.id.replace_tv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        BindPhoneActivity bind = launched(profile, BindPhoneActivity.class);
        type(bind, R.id.code_et, code(bind, "13700000009"));
        click(bind, R.id.confirm_tv);
        assertTrue(bind.isFinishing());
        shadowOf(profile).receiveResult(bind.getIntent(), Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // The new number is shown masked, 13700000009 becoming 137****0009 (first three and last
        // four digits kept), and the same masked text is saved as gzw_phone.
        assertEquals("137****0009", ((TextView) profile.findViewById(R.id.phone_tv)).getText().toString());
        assertEquals("137****0009", SharedPreferencesUtil.getString("gzw_phone"));
        assertNotNull(findText(main, "137****0009"));
        // The user with id 102 now carries the new phone.
        assertEquals(102, user("13700000009").id);
    }

    @Test
    public void L10_expiredSessionLogsOutAndGateOpensLogin() {
        MainActivity main = loginAs("13800000001", "123456");
        click(main, R.id.tab4);
        // The token is overwritten with "expired". Leaving the tab and coming back to it is what
        // brings the expiry message here.
        SharedPreferencesUtil.putString("token", "expired");
        click(main, R.id.tab1);
        click(main, R.id.tab4);
        assertEquals("登录已过期，请重新登录", toast());
        assertFalse(Util.isLogin());
        // The expiry starts a new MainActivity.
        MainActivity again = launched(main, MainActivity.class);

        click(again, R.id.tab4);
        // As a guest, opening system settings leads to the login screen.
        click(again, R.id.xtsz_layout);
        launched(again, LoginActivity.class);
    }
}
