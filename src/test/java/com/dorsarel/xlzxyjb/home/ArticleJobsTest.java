/*
 * Robolectric tests that drive the article screens through the app's own views, then check both
 * what is shown and what the in-memory backend store holds. Each test logs in or starts the main
 * screen and walks taps to a screen with helpers inherited from AppTest. Rows are read through
 * row, which forces a layout so view holders exist. Store lookups go through article, which scans
 * backend.store under its lock. The expected titles, counts and review tabs come from the store's
 * seeded articles and authors.
 */
package com.dorsarel.xlzxyjb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingDetailActivity;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingMoreActivity;
import com.dorsarel.xlzxyjb.my.activity.MyArticleActivity;
import com.dorsarel.xlzxyjb.my.activity.PostArticleActivity;
import com.dorsarel.xlzxyjb.my.adapter.MyArticleAdapter;
import com.lormedex.baselibrary.baseview.ListPagerAdapter;
import com.lormedex.baselibrary.baseview.SlidingDelete;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Store;

public class ArticleJobsTest extends AppTest {

    /**
     * Measures with an unspecified zero spec and lays the list out on a 1080 by 4000 area so the
     * adapter binds rows before the lookup. Without this, findViewHolderForAdapterPosition can
     * return null, and callers that read itemView would throw. A position that does not fit in
     * that area still gives null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the title_tv text of the bound row, so the position must exist and fit in row's
     * layout.
     */
    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).itemView.findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * Locks backend.store the same way A7 does when it inserts, so the scan does not interleave
     * with writes made under that lock. Returns the first exact title match, or null when there is
     * none; A6 relies on the null to prove that a deletion reached the store.
     */
    private Store.Article article(String title) {
        synchronized (backend.store) {
            for (Store.Article a : backend.store.articles) if (a.title.equals(title)) return a;
        }
        return null;
    }

    /** My → 我的文章. */
    private MyArticleActivity myArticles(MainActivity main) {
        click(main, R.id.tab4);
        // The article entry is looked up in the fragment at index 1 of the manager once tab4 has
        // been tapped.
        click(main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.article_layout));
        return launched(main, MyArticleActivity.class);
    }

    /** The list of tab {@code tab} (0 已发布, 1 审核中, 2 未通过), shown. */
    private RecyclerView tab(MyArticleActivity articles, int tab) {
        ViewPager pager = articles.findViewById(R.id.view_pager);
        // setCurrentItem alone may leave the page fragment without a view, and settle lets it be
        // built before getItem(tab).getView() is read.
        pager.setCurrentItem(tab);
        settle();
        return ((ListPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv);
    }

    @Test
    public void A1_readAnArticleAndLikeAndCollectIt() {
        MainActivity main = loginAs("13800000001", "123456");
        RecyclerView rv = main.findViewById(R.id.subject_reading_rv);
        click(row(rv, 0).itemView);
        SubjectReadingDetailActivity detail = launched(main, SubjectReadingDetailActivity.class);
        assertNotNull(findText(detail, "如何缓解焦虑情绪"));
        // Liking and collecting must both flip their labels and write to the store: 97 is the like
        // count it must hold afterwards, and user 1's id must be in both likes and collects.
        click(detail, R.id.like_tv);
        click(detail, R.id.collect_tv);
        assertNotNull(findText(detail, "已点赞"));
        assertNotNull(findText(detail, "已收藏"));
        Store.Article a = article("如何缓解焦虑情绪");
        assertEquals(97, a.likes_num);
        assertTrue(a.likes.contains(1) && a.collects.contains(1));

        // Reopening from the same list row checks that the liked and collected state is read back,
        // not only set on the first detail screen.
        click(row(rv, 0).itemView);
        SubjectReadingDetailActivity again = launched(main, SubjectReadingDetailActivity.class);
        assertNotNull(findText(again, "已点赞"));
        assertNotNull(findText(again, "已收藏"));
    }

    @Test
    public void A2_moreArticlesListsAllPublished() {
        MainActivity main = startMain();
        click(main, R.id.more_reading_tv);
        SubjectReadingMoreActivity more = launched(main, SubjectReadingMoreActivity.class);
        RecyclerView rv = more.findViewById(R.id.rv);
        // The more list shows 5 published articles, and the last one sits at position 4, which
        // row's 4000-pixel layout still reaches.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("睡眠与情绪", title(rv, 4));
        click(row(rv, 4).itemView);
        assertNotNull(findText(launched(more, SubjectReadingDetailActivity.class), "睡眠与情绪"));
    }

    @Test
    public void A3_myArticlesByReviewState() {
        MyArticleActivity articles = myArticles(loginAs("13900000101", "123456"));
        // Each of tabs 0, 1 and 2 shows one seeded article of this author as its first row, so the
        // lists split by review state.
        assertEquals("亲密关系中的有效沟通", title(tab(articles, 0), 0));
        assertEquals("正念练习入门", title(tab(articles, 1), 0));
        assertEquals("情绪日记的写法", title(tab(articles, 2), 0));
    }

    @Test
    public void A4_postAnArticleAppearsUnderReview() throws Exception {
        MyArticleActivity articles = myArticles(loginAs("13900000101", "123456"));
        click(articles, R.id.confirm_tv);
        PostArticleActivity post = launched(articles, PostArticleActivity.class);
        // the title checks: empty, then cut at 50
        click(post, R.id.confirm_tv);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        EditText title = post.findViewById(R.id.title_et);
        // The text is 55 characters (five runs of ten, then five more); the field keeps 50 of them
        // and its counter reads 50/50.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五");
        assertEquals(50, title.length());
        assertNotNull(findText(post, "50/50"));

        title.setText("新的文章");
        ((EditText) post.findViewById(R.id.content_et)).setText("正文内容");
        click(post, R.id.add_iv);
        Intent pick = shadowOf(post).getNextStartedActivity();
        // The picker result is faked: a three-byte temp file is wrapped in a LocalMedia and handed
        // back through PictureSelector's result intent to the request that the add tap started.
        // settle lets that result be handled before the form is submitted.
        File file = File.createTempFile("cover", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        settle();
        click(post, R.id.confirm_tv);
        // A submitted post is stored with status 1 and lands first in tab 1, the under-review
        // list.
        assertTrue(post.isFinishing());
        assertEquals(1, article("新的文章").status);
        assertEquals("新的文章", title(tab(articles, 1), 0));
    }

    @Test
    public void A5_editAnArticleFromItsDetail() {
        MyArticleActivity articles = myArticles(loginAs("13900000101", "123456"));
        // Tapping the row's layout view opens the detail, and action_item_one_tv there opens the
        // edit form. After saving, the new title must show in the detail left behind, in the store
        // (still status 1) and in the tab 1 row.
        click(row(tab(articles, 1), 0).itemView.findViewById(R.id.layout));
        SubjectReadingDetailActivity detail = launched(articles, SubjectReadingDetailActivity.class);
        assertNotNull(findText(detail, "审核中"));
        click(detail, R.id.action_item_one_tv);
        PostArticleActivity post = launched(detail, PostArticleActivity.class);
        ((EditText) post.findViewById(R.id.title_et)).setText("正念练习入门（修订）");
        click(post, R.id.confirm_tv);
        assertTrue(post.isFinishing());
        assertNotNull(findText(detail, "正念练习入门（修订）"));
        assertEquals(1, article("正念练习入门（修订）").status);
        assertEquals("正念练习入门（修订）", title(tab(articles, 1), 0));
    }

    @Test
    public void A6_deleteAnArticleBySwiping() {
        MyArticleActivity articles = myArticles(loginAs("13900000101", "123456"));
        RecyclerView rv = tab(articles, 2);
        int sliders = sliders();
        // The second tap hits the same delete view while the row is being removed. The list must
        // still end empty and the article must be gone from the store, with the repeated tap not
        // throwing.
        View delete = row(rv, 0).itemView.findViewById(R.id.delete_layout);
        click(delete);
        click(delete); // tapped again while the row leaves
        assertTrue(((MyArticleAdapter) rv.getAdapter()).getData().isEmpty());
        assertNull(article("情绪日记的写法"));
        // After 1000 ms more, one fewer HIDEN_SLIDING receiver is registered, so the removed row
        // gave up its receiver.
        advance(1000);
        assertEquals(sliders - 1, sliders());
    }

    /** Receivers the swipe rows hold registered. */
    private static int sliders() {
        // Counts every application receiver whose filter carries the SlidingDelete.HIDEN_SLIDING
        // action.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(SlidingDelete.HIDEN_SLIDING)) n++;
        }
        return n;
    }

    @Test
    public void A7_myArticlesPageOnAfterAFailureAndStartAgainAfterAnEdit() {
        // Eleven articles by author 101 are put at the front of the store. Together with the
        // seeded one under review, tab 1 holds 12, and its first page shows 10.
        synchronized (backend.store) {
            for (int i = 0; i < 11; i++) {
                Store.Article a = new Store.Article();
                a.id = 900 + i;
                a.author = 101;
                a.title = "草稿" + i;
                backend.store.articles.add(0, a);
            }
        }
        MyArticleActivity articles = myArticles(loginAs("13900000101", "123456"));
        RecyclerView rv = tab(articles, 1);
        List<?> rows = ((MyArticleAdapter) rv.getAdapter()).getData();
        assertEquals(10, rows.size());
        // The two load-more attempts, the first with the flag set and the second without, must end
        // at 12 rows, with page 2 appended once.
        loadMore(rv, true);
        loadMore(rv, false);
        assertEquals(12, rows.size());

        // Saving an unchanged edit reloads the tab from page 1, which replaces the rows instead of
        // appending them, so the same rows list drops back to 10.
        click(row(rv, 0).itemView.findViewById(R.id.layout));
        SubjectReadingDetailActivity detail = launched(articles, SubjectReadingDetailActivity.class);
        click(detail, R.id.action_item_one_tv);
        click(launched(detail, PostArticleActivity.class), R.id.confirm_tv);
        assertEquals(10, rows.size()); // page 1 again, no rows twice
    }
}
