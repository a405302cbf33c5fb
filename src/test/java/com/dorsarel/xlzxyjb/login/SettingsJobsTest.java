/*
 * Robolectric tests that drive the settings, agreement and About screens against the local
 * backend, asserting on views, toasts, shared preferences and raw HTTP replies. T1 to T5 go
 * through openSettings(), which logs in as the client, empties the cache down to one known 1 MB
 * file, opens SetActivity from the My tab and keeps the MainActivity in the main field. T2 and T3
 * read that field afterwards to check that the My tab offers "登录/注册" again. S3, T6 and T7 start
 * from a guest MainActivity instead.
 */
package com.dorsarel.xlzxyjb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.my.activity.AboutUsActivity;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.web.WebActivity;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

/** Jobs S3 and T1-T7: agreements, settings, logout, account deletion, cache, notifications, About. */
public class SettingsJobsTest extends AppTest {

    /**
     * Assigned only by openSettings(), so it is null in the tests that start their own
     * MainActivity.
     */
    private MainActivity main;

    /** 我的 → 系统设置, logged in as client 1, with 1 MB in the cache. */
    private SetActivity openSettings() throws IOException {
        main = loginAs("13800000001", "123456");
        click(main, R.id.tab4);
        // the pictures loaded so far are cached too: leave exactly 1 MB
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Sorting in reverse order puts every child path before its parent directory, so each
        // directory is already empty when it is deleted; the cache root itself is filtered out so
        // that it survives.
        Files.walk(cache.toPath()).sorted(Comparator.reverseOrder()).filter(p -> !p.equals(cache.toPath())).forEach(p -> p.toFile().delete());
        // 1 << 20 = 1,048,576 zero bytes, which T1 expects to see as "1.00 M".
        Files.write(new File(cache, "cached").toPath(), new byte[1 << 20]);
        // The cache is cut down before the settings screen opens, so the size it shows can only
        // come from the single file written above.
        click(main, R.id.xtsz_layout);
        return launched(main, SetActivity.class);
    }

    /**
     * Returns the rendered body of a WebActivity page, which S3 and T6 search for a known phrase.
     */
    private static String text(WebActivity web) {
        return ((TextView) web.findViewById(R.id.html_tv)).getText().toString();
    }

    @Test
    public void S3_readAgreementAndPrivacyPolicy() {
        MainActivity main = startMain();
        click(main, R.id.tab4);
        click(findText(main, "登录/注册"));
        LoginActivity login = launched(main, LoginActivity.class);
        TextView agreement = login.findViewById(R.id.agreement_tv);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        WebActivity web = launched(login, WebActivity.class);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.action_title)).getText().toString());
        assertTrue(text(web).startsWith("用户协议"));

        // The click goes to main's own view while LoginActivity is still the launched screen, and
        // it opens the privacy-policy page from the My tab.
        click(main, R.id.yszc_layout);
        web = launched(main, WebActivity.class);
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.action_title)).getText().toString());
        assertTrue(text(web).contains("我们重视您的个人信息与隐私保护。"));
    }

    @Test
    public void T1_openSettings() throws IOException {
        SetActivity settings = openSettings();
        assertEquals("13800000001", ((TextView) settings.findViewById(R.id.phone_tv)).getText().toString());
        assertEquals("1.00 M", ((TextView) settings.findViewById(R.id.clear_tv)).getText().toString());
    }

    @Test
    public void T2_logout() throws IOException {
        SetActivity settings = openSettings();
        // The token is read before logging out because logout clears the login state; it is sent
        // to the server again further down.
        String token = SharedPreferencesUtil.getString("token");
        click(settings, R.id.confirm_tv);
        // The first confirm_tv belongs to SetActivity and opens a dialog; this one is the dialog's
        // confirm button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(Util.isLogin());
        assertNotNull(findText(main, "登录/注册"));

        // The request bypasses the app and sends the old token itself. getInputStream throws for
        // HTTP statuses of 400 and above, so this only passes when the HTTP status is below 400
        // and the body carries "code":401.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/api/myuser/index").openConnection();
        c.setRequestProperty("token", token);
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":401"));
    }

    @Test
    public void T3_deleteAccount() throws IOException {
        SetActivity settings = openSettings();
        click(settings, R.id.logout_tv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(Util.isLogin());

        // Logging in again with the same password must fail with "账号或密码错误", which shows the
        // account is gone on the backend and not just logged out locally.
        click(findText(main, "登录/注册"));
        LoginActivity login = launched(main, LoginActivity.class);
        click(login, R.id.password_login_tv);
        ((EditText) login.findViewById(R.id.password_phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        // The agreement box is ticked so that the toast checked next comes from the login attempt
        // itself.
        login.<CompoundButton>findViewById(R.id.agreement_check).setChecked(true);
        click(login, R.id.confirm_tv);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Util.isLogin());
    }

    @Test
    public void T4_clearCache() throws IOException {
        SetActivity settings = openSettings();
        click(settings, R.id.clear_tv);
        assertEquals("0 K", ((TextView) settings.findViewById(R.id.clear_tv)).getText().toString());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // The cache directory still exists but holds no entries, so the 1 MB file is gone.
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
        // Clearing a cache that is already empty must show no further toast, so the toast count is
        // compared before and after the second click.
        int shown = ShadowToast.shownToastCount();
        click(settings, R.id.clear_tv);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void T5_switchMessageNotifications() throws IOException {
        SetActivity settings = openSettings();
        CompoundButton sb = settings.findViewById(R.id.message_sb);
        boolean on = sb.isChecked();
        // The switch starts in the model's state; each click flips both the model and the
        // "msg_info" preference, and a second click restores the starting value.
        assertEquals(DemoHelper.getInstance().getModel().getSettingMsgNotification(), on);
        click(sb);
        assertEquals(!on, DemoHelper.getInstance().getModel().getSettingMsgNotification());
        assertEquals(!on, SharedPreferencesUtil.getBoolean("msg_info"));
        click(sb);
        assertEquals(on, DemoHelper.getInstance().getModel().getSettingMsgNotification());
    }

    @Test
    public void T6_aboutShowsVersionAndNewFeatures() {
        MainActivity main = startMain();
        click(main, R.id.tab4);
        click(main, R.id.gywm_layout);
        AboutUsActivity about = launched(main, AboutUsActivity.class);
        assertEquals("当前版本 V2.0.3", ((TextView) about.findViewById(R.id.version_name_tv)).getText().toString());
        click(about, R.id.new_features_layout);
        WebActivity web = launched(about, WebActivity.class);
        assertEquals("新功能介绍", ((TextView) web.findViewById(R.id.action_title)).getText().toString());
        assertTrue(text(web).contains("新增心理测评"));
    }

    @Test
    public void T7_checkForUpdateFindsNone() {
        MainActivity main = startMain();
        click(main, R.id.tab4);
        click(main, R.id.gywm_layout);
        AboutUsActivity about = launched(main, AboutUsActivity.class);
        TextView version = about.findViewById(R.id.version_tv);
        // The label already reads "已是最新版" before the tap, and tapping it shows the same text as a
        // toast.
        assertEquals("已是最新版", version.getText().toString());
        click(version);
        assertEquals("已是最新版", ShadowToast.getTextOfLatestToast());
    }
}
