/*
 * Robolectric tests of the home screen for guests and for a logged-in consultant. They cover the
 * banner, newest orders, category tiles, recommended consultants with distance, workshops, hot
 * articles, search with history, and the consultant home's to-dos and orders. Expected texts and
 * counts come from the seeded backend.store, and several tests change it first (studio or article
 * status, an extra order) to steer what the screens load. A repeated check keeps a row view from
 * before a reload, triggers the reload by tapping tab2 then tab1, and then taps the old view and
 * checks the list.
 */
package com.dorsarel.xlzxyjb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.advisory.adapter.AdvisoryAdapter;
import com.dorsarel.xlzxyjb.home.activity.ConsultantListActivity;
import com.dorsarel.xlzxyjb.home.activity.GoodClassificationActivity;
import com.dorsarel.xlzxyjb.home.activity.HomeSearchActivity;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingDetailActivity;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingMoreActivity;
import com.dorsarel.xlzxyjb.home.activity.WorkShopMoreActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.workshop.activity.MyWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

public class HomeJobsTest extends AppTest {

    /** The row at position, laid out first: fixed-size lists only create the rows they show. */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the TextView with the given id from the laid-out row; a position outside row's
     * 4000-pixel layout makes row throw.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    @Test
    public void H1_bannerAndNewestOrdersAndBannerOpensArticle() {
        for (Store.Studio st : backend.store.studios) st.status = 1; // no approved workshop: nothing else hides the wait dialog
        MainActivity main = startMain();
        // The loading text is looked for in every dialog ShadowDialog recorded as shown during
        // start-up.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(findText(d.getWindow().getDecorView(), "加载中..."));
        RecyclerView orders = main.findViewById(R.id.newest_order_rv);
        // The newest-order line keeps only the first character of the client's name and masks the
        // rest.
        assertEquals("阿**预约了陈雨老师", text(orders, 0, R.id.content_tv));
        XBanner banner = main.findViewById(R.id.home_banner);
        // XBanner's first child is its ViewPager, and tapping that pager's first page view must
        // open the article the banner points to.
        click(((ViewPager) banner.getChildAt(0)).getChildAt(0));
        SubjectReadingDetailActivity detail = launched(main, SubjectReadingDetailActivity.class);
        assertNotNull(findText(detail, "如何缓解焦虑情绪"));
    }

    @Test
    public void H2_categoryOpensItsConsultantsAndTheEighthTileAllCategories() {
        MainActivity main = startMain();
        RecyclerView modules = main.findViewById(R.id.module_rv);
        // The tile at position 2 opens the consultant list for its category, whose adapter data
        // must hold exactly these two nicknames in this order.
        click(row(modules, 2));
        ConsultantListActivity list = launched(main, ConsultantListActivity.class);
        assertNotNull(findText(list, "亲子教育"));
        List<String> names = new ArrayList<>();
        for (MyStudio.MembersBean m : ((AdvisoryAdapter) ((RecyclerView) list.findViewById(R.id.rv)).getAdapter()).getData()) {
            names.add(m.nickname);
        }
        assertEquals(Arrays.asList("周老师", "李老师"), names);

        // Position 7, the eighth tile, opens the full category grid instead. The grid has one cell
        // per store domain, and cell 8 opens that domain's consultant list.
        click(row(modules, 7));
        GoodClassificationActivity all = launched(main, GoodClassificationActivity.class);
        RecyclerView grid = all.findViewById(R.id.rv);
        assertEquals(backend.store.domains.size(), grid.getAdapter().getItemCount());
        click(row(grid, 8));
        assertNotNull(findText(launched(all, ConsultantListActivity.class), "青少年心理"));
    }

    @Test
    public void H3_S5_recommendedConsultantsShowDistanceOnceLocationIsAllowedAndGuestBookingAsksLogin() {
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.recommended_consultant_rv);
        assertEquals("距离未知", text(rv, 0, R.id.distance_tv));
        // Granting the permission, setting the app.location system property and confirming any
        // showing dialog that has a confirm_tv must turn row 0's text into a one-decimal kilometre
        // distance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("app.location", "39.9000,116.4000");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.confirm_tv) != null) click(d.findViewById(R.id.confirm_tv));
        }
        assertTrue(text(rv, 0, R.id.distance_tv).matches("距离\\d+\\.\\dkm"));
        // A guest's booking tap leads to the login screen.
        click(row(rv, 0).findViewById(R.id.appointment_consultation_iv));
        launched(main, LoginActivity.class);
    }

    @Test
    public void H3_S5_locationAllowedEarlierShowsDistancesAtStart() {
        // With the permission and location in place before start, distances show without any
        // dialog being confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("app.location", "39.9000,116.4000");
        RecyclerView rv = startMain().findViewById(R.id.recommended_consultant_rv);
        assertTrue(text(rv, 0, R.id.distance_tv).matches("距离\\d+\\.\\dkm"));
    }

    @Test
    public void H4_workshopsAndMembersAndMore() {
        MainActivity main = startMain();
        assertNotNull(findText(main, "心晴心理工作室"));
        // The first workshop is selected at start and has 4 members; tapping row 1 switches the
        // shown workshop, and its member list drops to 2.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.workshop_member_rv)).getAdapter().getItemCount());
        click(row(main.findViewById(R.id.workshop_rv), 1));
        assertNotNull(findText(main, "暖阳心理工作室"));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.workshop_member_rv)).getAdapter().getItemCount());
        click(main, R.id.more_workshop_tv);
        WorkShopMoreActivity more = launched(main, WorkShopMoreActivity.class);
        RecyclerView rv = more.findViewById(R.id.rv);
        // The more list's summary line joins rating, consultation count and service hours, and row
        // 0 opens that workshop's page.
        assertEquals("好评率:100% | 咨询数:4次 | 服务时长:2时", text(rv, 0, R.id.detail_tv));
        click(row(rv, 0));
        launched(more, MyWorkShopActivity.class);

        // a reload that finds no workshop keeps the tabs, and they still answer a tap
        for (Store.Studio st : backend.store.studios) st.status = 1;
        // Switching to tab2 and back to tab1 is what triggers the reload; the list must keep its 2
        // items and take the tap on row 1.
        click(main, R.id.tab2);
        click(main, R.id.tab1);
        click(row(main.findViewById(R.id.workshop_rv), 1));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.workshop_rv)).getAdapter().getItemCount());
    }

    @Test
    public void H5_hotArticlesAndMore() {
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.subject_reading_rv);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("如何缓解焦虑情绪", text(rv, 0, R.id.title_tv));
        click(main, R.id.more_reading_tv);
        launched(main, SubjectReadingMoreActivity.class);

        // a reload with no articles leaves no old row to tap (the rows as the screen lays them out)
        rv.requestLayout();
        settle();
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        // Setting every article to status 1 empties the hot list on the reload that the tab2 then
        // tab1 taps trigger. The view kept from before is tapped afterwards, and the adapter must
        // then be empty.
        for (Store.Article a : backend.store.articles) a.status = 1;
        click(main, R.id.tab2);
        click(main, R.id.tab1);
        click(first);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void H6_searchConsultantsAndArticlesKeepsHistory() {
        MainActivity main = startMain();
        click(main, R.id.search_stv);
        HomeSearchActivity search = launched(main, HomeSearchActivity.class);
        ((TextView) search.findViewById(R.id.search_edit)).setText("情绪");
        click(search, R.id.search_tv);
        RecyclerView consultants = search.findViewById(R.id.consultant_rv);
        assertEquals(4, consultants.getAdapter().getItemCount());
        RecyclerView articles = search.findViewById(R.id.article_rv);
        assertEquals("如何缓解焦虑情绪", text(articles, 0, R.id.title_tv));
        click(row(articles, 0));
        launched(search, SubjectReadingDetailActivity.class);
        click(row(consultants, 0));
        launched(search, AdvisoryDetailActivity.class);

        // Reopening search from the home screen must show the earlier keyword first in history_rv,
        // so the history outlives the search screen.
        click(main, R.id.search_stv);
        HomeSearchActivity again = launched(main, HomeSearchActivity.class);
        assertEquals("情绪", text(again.findViewById(R.id.history_rv), 0, R.id.name_tv));
    }

    @Test
    public void H7_consultantWorkHomeToDosOrdersAndMoreOpenOrders() {
        // An extra order for user 1 with consultant 101 is added before login, so it is already
        // there when the consultant's home loads.
        Store.Order o = new Store.Order();
        o.id = 399;
        o.user_id = 1;
        o.consultant_id = 101;
        o.mode = 1;
        o.advisers_duration = 30;
        o.status = 11;
        o.createtime = "2025-03-20 10:00:00";
        // (2 * 60 + 5) * 60000 is 7,500,000 ms, 125 minutes ahead. The countdown therefore reads 2
        // hours plus a single-digit minute count even after some test time has passed.
        o.appointmenttime = System.currentTimeMillis() + (2 * 60 + 5) * 60_000L;
        synchronized (backend.store) {
            backend.store.orders.add(o);
        }
        MainActivity main = loginAs("13900000101", "123456");
        // The first fragment is the consultant's home. Its to-do list shows the countdown, and
        // order_rv must hold 3 orders.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(text(home.findViewById(R.id.upcoming_rv), 0, R.id.countdown_tv).matches("2小时\\d分钟后开始"));
        RecyclerView orders = home.findViewById(R.id.order_rv);
        assertEquals(3, orders.getAdapter().getItemCount());
        assertNotNull(findText(home, "如何缓解焦虑情绪"));

        // more_upcoming_tv must move to tab2 and to page 2 of that tab's pager, and advance(100)
        // gives the switch time to happen before it is checked. From tab1, more_order_tv must move
        // the same pager to page 0.
        click(home.findViewById(R.id.more_upcoming_tv));
        advance(100);
        assertEquals(R.id.tab2, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        ViewPager pager = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.tab1);
        click(home.findViewById(R.id.more_order_tv));
        advance(100);
        assertEquals(0, pager.getCurrentItem());

        // a reload with no orders leaves no old row to tap
        View first = row(orders, 0);
        synchronized (backend.store) {
            backend.store.orders.removeIf(x -> x.consultant_id == 101);
        }
        click(main, R.id.tab1);
        click(first);
        assertEquals(0, orders.getAdapter().getItemCount());
    }
}
