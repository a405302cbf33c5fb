/*
 * Robolectric tests of the app's first launch: the agreement dialog on StartActivity, what
 * agreeing or declining does, and how MainActivity's bottom tabs respond to a guest and to a saved
 * login. Expected values are read from backend.store, the seed of the server these tests run
 * against, where that is possible.
 */
package com.dorsarel.xlzxyjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.xlzxyjb.easeIm.fragment.MessageFragment;
import com.dorsarel.xlzxyjb.home.fragment.HomeFragment;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.StartActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class StartJobsTest extends AppTest {

    @Test
    public void S1_agreeOpensHome() {
        // The reminder page is seeded before the activity is built, so the dialog shows this
        // paragraph's text; the assertion trims the shown text before comparing it.
        backend.store.pages.put("reminder", "<p>请先阅读协议</p>");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先阅读协议", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString().trim());
        // Back does not dismiss the agreement dialog; only one of its buttons closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // perfect_tv is the agree button. Tapping it closes the dialog, stores isAgree as true,
        // and replaces StartActivity with MainActivity.
        click(dialog.findViewById(R.id.perfect_tv));
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesUtilTwo.getBoolean("isAgree"));
        assertTrue(start.isFinishing());
        MainActivity main = launched(start, MainActivity.class);

        assertEquals(R.id.tab1, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        XBanner banner = main.findViewById(R.id.home_banner);
        // The banner's ViewPager is XBanner's first child, and its page count must equal the
        // number of seeded banners.
        assertEquals(backend.store.banners.size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The module grid shows the first seven seeded domains and then a fixed 全部分类 entry, so the
        // seed needs at least seven domains.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 7; i++) expected.add(backend.store.domains.get(i).name);
        expected.add("全部分类");
        RecyclerView modules = main.findViewById(R.id.module_rv);
        List<String> shown = new ArrayList<>();
        // This reads the laid-out child rows, so all eight entries must be on screen together.
        for (int i = 0; i < modules.getChildCount(); i++) {
            shown.add(((TextView) modules.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void S2_declineClosesAndTheNextLaunchAsksAgain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle();
        // cancel_tv declines: StartActivity finishes, starts no screen, and leaves isAgree false.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv));
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(SharedPreferencesUtilTwo.getBoolean("isAgree"));

        // Because nothing was stored, the next StartActivity has to build a new dialog that is
        // showing.
        Dialog first = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(StartActivity.class).setup();
        settle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void S4_guestTappingMessagesGetsLoginAndHomeIsReselected() {
        MainActivity main = startMain();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // For a guest, tab3 opens LoginActivity.
        click(main, R.id.tab3);
        assertNotNull(launched(main, LoginActivity.class));
        // The return to tab1 is checked only after 100 ms of the clock have passed.
        advance(100);
        assertEquals(R.id.tab1, nav.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void S4_relaunchWithSavedSessionOpensMessages() {
        // Logging in first leaves a saved session, and the next StartActivity goes straight on to
        // MainActivity.
        loginAs("13800000001", "123456");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = launched(start, MainActivity.class);
        click(main, R.id.tab3);
        // With a session, tab3 starts no login screen and adds MessageFragment as the second
        // fragment.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof MessageFragment);
        click(main, R.id.tab4);
        // tab4 shows the number of the saved account.
        assertNotNull(findText(main, "13800000001"));
    }
}
