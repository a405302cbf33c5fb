package com.dorsarel.xlzxyjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.bumptech.glide.Glide;
import com.dorsarel.xlzxyjb.advisory.activity.PrepaymentsActivity;
import com.dorsarel.xlzxyjb.easeIm.db.DemoDbHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.PreferenceManager;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.StartActivity;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.lormedex.baselibrary.baseutils.ActivityStackManager;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.lzy.okgo.OkGo;
import com.tencent.bugly.beta.Beta;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.xgr.easypay.EasyPay;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import server.Backend;
import server.Store;

/**
 * Base of the job tests (LEGACY graphics, default modes). Each test gets a fresh {@link #backend} on a
 * free port with {@code app.server} pointing at it, and the singletons that outlive Robolectric's
 * per-test Application (EventBus, LiveDataBus, the IM stand-in and its listeners, IM prefs, toasts,
 * push, Glide, the stand-ins' test hooks, the screens' {@code mInstance}) start as in a new process.
 * <ul>
 * <li>{@link #agree()}: consent as 同意 gives it, for tests that build a screen directly;
 * {@link #startMain()}: relaunch after consent, StartActivity → MainActivity.</li>
 * <li>{@link #settle()} after each click: runs the main looper until no request is left; the clock
 * stands still, {@link #advance} moves it for delayed posts.</li>
 * <li>{@link #launched}: the screen an activity started, set up (Robolectric starts none by itself);
 * {@link #loginAs}: password login through LoginActivity; {@link #click}, {@link #findText}.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final long SETTLE_LIMIT_MS = 30_000;

    protected Backend backend;

    @Before
    public void setUpAppTest() throws Exception {
        resetSingletons();
        backend = Backend.start(0);
        System.setProperty("app.server", "http://127.0.0.1:" + backend.port());
    }

    @After
    public void tearDownAppTest() throws Exception {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        System.clearProperty("app.server");
        backend.stop();
    }

    /** As StartActivity after 同意: the consent pref, then MyApplication.agreeInit(). */
    protected void agree() {
        SharedPreferencesUtilTwo.putBoolean("isAgree", true);
        MyApplication.getInstance().agreeInit();
    }

    /** Starts the launcher with consent given (it runs agreeInit) and returns the MainActivity it opens. */
    protected MainActivity startMain() {
        SharedPreferencesUtilTwo.putBoolean("isAgree", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return launched(start, MainActivity.class);
    }

    /**
     * Logs in as the seed or registered account through LoginActivity's password mode (role radio
     * from the account's type, agreement ticked, 登录) over the MainActivity of {@link #startMain()};
     * returns that MainActivity once the login has reached it.
     */
    protected MainActivity loginAs(String phone, String password) {
        MainActivity main = startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.password_login_tv).performClick();
        ((EditText) login.findViewById(R.id.password_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        for (Store.User u : backend.store.users) {
            if (phone.equals(u.mobile) && u.type == 2) login.findViewById(R.id.rb2).performClick();
        }
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        click(login.findViewById(R.id.confirm_tv));
        if (!login.isFinishing() || !Util.isLogin()) {
            fail("login of " + phone + " failed: " + ShadowToast.getTextOfLatestToast());
        }
        return main;
    }

    /** Sets up the activity that {@code from} started last, with that intent, and settles. */
    protected <T extends Activity> T launched(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper's due tasks until OkGo's client has no queued or running call left, so
     * the server's answers are on screen. Fails after 30 s. The clock does not move: see {@link #advance}.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + SETTLE_LIMIT_MS;
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) return;
            }
            if (System.currentTimeMillis() > end) fail("requests still open after 30 s: " + calls.runningCalls());
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on (delayed posts, countdowns), then settles. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Clicks the view and settles. */
    protected void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Sets up the screen {@code from} started and taps {@code tap} on it before the backend answers it. */
    protected <T extends Activity> T tapBeforeReply(Activity from, Class<T> type, int tap) {
        T screen;
        synchronized (backend.store) { // the backend answers under this lock
            screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
            screen.findViewById(tap).performClick();
        }
        settle();
        return screen;
    }

    /** Scrolls rv up a little and then to its end, as a user asks a list for more, and settles; offline, no request reaches the backend. */
    protected static void loadMore(RecyclerView rv, boolean offline) {
        String server = System.getProperty("app.server");
        if (offline) System.setProperty("app.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            rv.scrollBy(0, -100);
            rv.scrollBy(0, 100000);
            settle();
        } finally {
            System.setProperty("app.server", server);
        }
    }

    /** The first shown TextView under root whose text is exactly {@code text}, or null. */
    protected static TextView findText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Robolectric makes a new Application per test but keeps static fields: without this, screens
     * of earlier tests stay EventBus and LiveDataBus subscribers, the IM stand-in stays logged in
     * with the old store file, IM prefs and toasts use the old Application.
     */
    private static void resetSingletons() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) field(LiveDataBus.class, "channels").get(LiveDataBus.get())).clear();
        EMClient.getInstance().init(RuntimeEnvironment.getApplication());
        ((List<?>) field(EMChatManager.class, "listeners").get(EMClient.getInstance().chatManager())).clear();
        field(DemoHelper.class, "context").set(DemoHelper.getInstance(), null);
        field(DemoHelper.class, "notificationAsked").set(DemoHelper.getInstance(), false);
        DemoDbHelper.getInstance(null).closeDb();
        setStatic(PreferenceManager.class, "instance", null);
        setStatic(PushAgent.class, "instance", null);
        setStatic(ToastUtils.class, "application", null);
        Glide.tearDown();
        ActivityStackManager.getInstance().setTopActivity(null);
        MainActivity.mInstance = null;
        LoginActivity.mInstance = null;
        SetActivity.mInstance = null;
        PrepaymentsActivity.mInstance = null;
        LocationClient.testLocation = null;
        SuggestionSearch.testPlaces = null;
        EasyPay.testPayWay = null;
        UMShareAPI.testIdentity = null;
        Beta.testUpgradeInfo = null;
        System.clearProperty("app.location");
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
