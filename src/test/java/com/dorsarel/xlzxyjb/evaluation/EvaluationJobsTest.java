/*
 * Robolectric tests of the assessment features for clients and consultants. They cover taking a
 * test and submitting answers, browsing tests by category, collecting and sharing tests, filtering
 * the members a test was shared with, downloading their results and judging one. Helpers reach
 * screens from the My tab by row text, tap list rows by adapter position, tick answers on the
 * question pager, and open a consultant's test list, detail or member list. Assertions read both
 * the screens and the server's Store, whose seed fixes the counts and texts that are checked.
 */
package com.dorsarel.xlzxyjb.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.activity.MyGroupActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.AssessmentQuestionsActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.CollectOrShareEvaluationActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.ConsultantEvaluationResultsActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.EvaluationMemberListActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.EvaluationResultsActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.TestEvaluationActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.TestEvaluationDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.lormedex.baselibrary.baseview.ListPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import server.Store;

public class EvaluationJobsTest extends AppTest {

    /** Opens the My tab of a logged-in MainActivity and taps the row with that text. */
    private <T extends Activity> T myRow(MainActivity main, String text, Class<T> type) {
        click(main, R.id.tab4);
        click(findText(main, text));
        return launched(main, type);
    }

    private static void clickRow(View list, int position) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Ticks answer `answer` on the shown page of question `index` (0-based) of test 71. */
    private void answer(AssessmentQuestionsActivity questions, int index, int answer) {
        // The question text comes from the Store's first assessment, which these tests use as test
        // 71.
        String text = backend.store.assessments.get(0).questions.get(index).question;
        // The banner's first child holds the laid-out question pages. The loop taps the answer
        // only on the page whose title matches, since more than one page may be laid out.
        ViewGroup pager = (ViewGroup) ((ViewGroup) questions.findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text.contentEquals(((TextView) page.findViewById(R.id.title_tv)).getText())) clickRow(page.findViewById(R.id.rv), answer);
        }
    }

    @Test
    public void E1_historyShowsTheJudgedResult() {
        CollectOrShareEvaluationActivity history = myRow(loginAs("13800000002", "123456"), "历史测评", CollectOrShareEvaluationActivity.class);
        assertNotNull(findText(history, "焦虑自评量表（简版）"));
        clickRow(history.findViewById(R.id.rv), 0);
        TestEvaluationDetailActivity detail = launched(history, TestEvaluationDetailActivity.class);
        assertNotNull(findText(detail, "已测评"));
        click(detail, R.id.share_layout);
        EvaluationResultsActivity result = launched(detail, EvaluationResultsActivity.class);
        // The result screen shows the title and text of the seeded judgement.
        assertNotNull(findText(result, "测试结果：轻度焦虑"));
        assertNotNull(findText(result, "存在轻度焦虑，建议规律作息并适当放松。"));
    }

    @Test
    public void E2_takeTestAndSubmitTheChosenAnswers() {
        CollectOrShareEvaluationActivity history = myRow(loginAs("13800000001", "123456"), "历史测评", CollectOrShareEvaluationActivity.class);
        clickRow(history.findViewById(R.id.rv), 0);
        TestEvaluationDetailActivity detail = launched(history, TestEvaluationDetailActivity.class);
        assertNotNull(findText(detail, "立即测评"));
        click(detail, R.id.share_layout);
        // Starting the test finishes the detail screen.
        assertTrue(detail.isFinishing());
        AssessmentQuestionsActivity questions = launched(detail, AssessmentQuestionsActivity.class);
        // The header shortens the test name and shows the question number out of five.
        assertNotNull(findText(questions, "焦虑自评量表（...(1/5)"));
        TextView next = questions.findViewById(R.id.next_tv);
        // Four taps of next pass through all five pages without answering, and the button then
        // reads 提交. Submitting now toasts 请作答 and stores no result for user 1.
        for (int i = 0; i < 4; i++) click(next);
        assertEquals("提交", next.getText().toString());
        click(next);
        assertEquals("请作答", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.results.stream().noneMatch(r -> r.user_id == 1));

        // Only the last two questions are answered: option 3 on question 5, then back one page,
        // and option 2 on question 4.
        answer(questions, 4, 3);
        click(questions, R.id.last_tv);
        answer(questions, 3, 2);
        // The first tap moves to the last page and the second submits.
        click(next);
        click(next);
        assertEquals("请等待咨询师给出评判结果...", ShadowToast.getTextOfLatestToast());
        assertTrue(questions.isFinishing());
        Store.Result result = backend.store.results.get(backend.store.results.size() - 1);
        assertEquals(1, result.user_id);
        assertEquals(101, result.consultant_id);
        // The answers are stored in question order, with option index 0 as A. Index 2 on question
        // 4 and index 3 on question 5 therefore read CD.
        assertEquals("CD", result.answers.get(0).option + result.answers.get(1).option);
        assertEquals(7, result.fraction, 0);
        assertEquals(2, result.positive_num);
    }

    /** Consultant 101's My → 心理测评; page i is the list of the i-th category. */
    private TestEvaluationActivity consultantTests() {
        return myRow(loginAs("13900000101", "123456"), "心理测评", TestEvaluationActivity.class);
    }

    private static View page(TestEvaluationActivity tests, int index) {
        return ((ListPagerAdapter) ((ViewPager) tests.findViewById(R.id.view_pager)).getAdapter()).getItem(index).getView();
    }

    /** The detail of row `row` of the first category (71 shared in the seed, 72 not). */
    private TestEvaluationDetailActivity consultantDetail(int row) {
        TestEvaluationActivity tests = consultantTests();
        clickRow(page(tests, 0).findViewById(R.id.rv), row);
        return launched(tests, TestEvaluationDetailActivity.class);
    }

    @Test
    public void E3_browseTestsByCategory() {
        TestEvaluationActivity tests = consultantTests();
        TabLayout tabs = tests.findViewById(R.id.tab_strip);
        // There are three categories, and each page lists only its own category's tests.
        assertEquals(3, tabs.getTabCount());
        assertEquals("人格特质", tabs.getTabAt(1).getText().toString());
        assertNotNull(findText(page(tests, 0), "抑郁情绪自测"));
        assertNull(findText(page(tests, 0), "性格倾向小测验"));
        // Selecting the third tab and settling lets its page load before its list is searched.
        tabs.getTabAt(2).select();
        settle();
        assertNotNull(findText(page(tests, 2), "压力感知量表"));
        assertNull(findText(page(tests, 2), "焦虑自评量表（简版）"));
    }

    @Test
    public void E4_detailShowsTheTestAndTimesShared() {
        TestEvaluationDetailActivity detail = consultantDetail(0);
        assertNotNull(findText(detail, "情绪健康"));
        assertNotNull(findText(detail, "焦虑自评量表（简版）"));
        assertNotNull(findText(detail, "· 5道精选问题"));
        assertNotNull(findText(detail, "· 237人已测"));
        assertNotNull(findText(detail, "已分享（1）"));
    }

    @Test
    public void E5_collectAndUncollect() {
        TestEvaluationDetailActivity detail = consultantDetail(1);
        // The title action toggles collecting. The Store records a collect as consultant id, a
        // dash, and test id.
        click(detail, R.id.action_item_one_tv);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.assessCollects.contains("101-72"));
        click(detail, R.id.action_item_one_tv);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.store.assessCollects.contains("101-72"));
    }

    @Test
    public void E6_shareToAGroup() {
        TestEvaluationDetailActivity detail = consultantDetail(1);
        // A group with members u1 and u2 is created before sharing, so MyGroupActivity has a row
        // to pick. onError fails the test.
        EMClient.getInstance().groupManager().asyncCreateGroup("减压小组", "", new String[]{"u1", "u2"}, "", new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup group) {
            }

            @Override
            public void onError(int code, String error) {
                fail(error);
            }
        });
        click(detail, R.id.share_layout);
        // The started intent is peeked, not taken, so launched() still finds it and it can be
        // paired with the result later.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        MyGroupActivity groups = launched(detail, MyGroupActivity.class);
        clickRow(groups.findViewById(R.id.rv), 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        assertTrue(groups.isFinishing());
        Store.Share share = backend.store.shares.get(backend.store.shares.size() - 1);
        assertEquals(72, share.assess_id);
        // The share records test 72 and the group's members as user ids without the u prefix.
        assertEquals(Arrays.asList(1, 2), share.users);

        // The group screen's result is handed back to the detail, which then shows the new shared
        // count.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        settle();
        assertNotNull(findText(detail, "已分享（1）"));
    }

    @Test
    public void E7_mySharedAndCollectedTests() {
        synchronized (backend.store) {
            // A collect of test 73 is seeded so the collected list has an entry. The title
            // action's menu opens the shared list with top_tv and the collected list with
            // bottom_tv.
            backend.store.assessCollects.add("101-73");
        }
        TestEvaluationActivity tests = consultantTests();
        click(tests, R.id.action_item_one_tv);
        click(tests, R.id.top_tv);
        CollectOrShareEvaluationActivity shared = launched(tests, CollectOrShareEvaluationActivity.class);
        assertNotNull(findText(shared, "我的分享"));
        assertNotNull(findText(shared, "焦虑自评量表（简版）"));
        assertNull(findText(shared, "性格倾向小测验"));
        click(tests, R.id.action_item_one_tv);
        click(tests, R.id.bottom_tv);
        CollectOrShareEvaluationActivity collected = launched(tests, CollectOrShareEvaluationActivity.class);
        assertNotNull(findText(collected, "性格倾向小测验"));
        assertNull(findText(collected, "焦虑自评量表（简版）"));
    }

    /** Consultant 101's My → 测评结果 → test 71: shared with users 1 (小林) and 2 (阿青, judged result). */
    private EvaluationMemberListActivity memberList() {
        CollectOrShareEvaluationActivity tests = myRow(loginAs("13900000101", "123456"), "测评结果", CollectOrShareEvaluationActivity.class);
        assertNotNull(findText(tests, "测评结果列表"));
        clickRow(tests.findViewById(R.id.rv), 0);
        return launched(tests, EvaluationMemberListActivity.class);
    }

    @Test
    public void E8_membersOfASharedTestByKeywordAndRegion() {
        EvaluationMemberListActivity members = memberList();
        // One member has taken the test and one has not.
        assertNotNull(findText(members, "已测试1人，未测试"));
        assertEquals("1", ((TextView) members.findViewById(R.id.no_tested_tv)).getText().toString());
        EditText search = members.findViewById(R.id.search_edit);
        search.setText("小林");
        click(members, R.id.search_iv);
        assertNotNull(findText(members, "小林"));
        assertNull(findText(members, "阿青"));
        search.setText("");
        click(members, R.id.first_tv);
        // The region picker is three chained alert dialogs. Items 1, 0 and 0 pick a region whose
        // last level leaves only the member who took the test.
        for (int item : new int[]{1, 0, 0}) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
        assertEquals("研发", ((TextView) members.findViewById(R.id.third_tv)).getText().toString());
        assertNull(findText(members, "小林"));
        assertNotNull(findText(members, "阿青"));
        assertEquals("0", ((TextView) members.findViewById(R.id.no_tested_tv)).getText().toString());
    }

    /** A search after the second page of members lists its matches from the first page on. */
    @Test
    public void E8_searchAfterLoadingMore() {
        synchronized (backend.store) {
            // Users 102 to 112 are added to this share, which makes 13 members, more than one
            // page.
            for (Store.Share s : backend.store.shares) if (s.consultant_id == 101 && s.assess_id == 71) for (int id = 102; id <= 112; id++) s.users.add(id);
        }
        EvaluationMemberListActivity members = memberList();
        RecyclerView rv = members.findViewById(R.id.rv);
        rv.scrollBy(0, 100000);
        settle();
        // After the second page loads, all 13 show. The search then starts again from page one and
        // lists only its single match.
        assertEquals(13, rv.getAdapter().getItemCount());
        ((EditText) members.findViewById(R.id.search_edit)).setText("小林");
        click(members, R.id.search_iv);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** A tap before the sheet's name has come finds no file yet; a failed download closes the wait. */
    @Test
    public void E9_downloadNotReadyOrFailed() {
        CollectOrShareEvaluationActivity tests = myRow(loginAs("13900000101", "123456"), "测评结果", CollectOrShareEvaluationActivity.class);
        clickRow(tests.findViewById(R.id.rv), 0);
        // The download is tapped before the server's reply arrives, so no file name is known yet.
        EvaluationMemberListActivity members = tapBeforeReply(tests, EvaluationMemberListActivity.class, R.id.download_iv);
        assertEquals("暂无可下载的文件", ShadowToast.getTextOfLatestToast());
        shadowOf(members.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(members, R.id.download_iv);
        // The request is marked failed, and the downloads URI is notified so the app reads the new
        // status.
        shadowOf(shadowOf(members.getSystemService(DownloadManager.class)).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        members.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        settle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void E9_downloadTheResultsSpreadsheet() throws Exception {
        EvaluationMemberListActivity members = memberList();
        shadowOf(members.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(members, R.id.download_iv);
        // Robolectric has no download service: the test does its part, from this machine's server.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(members.getSystemService(DownloadManager.class)).getRequest(0));
        // The file is copied from the local server to the request's destination, and only then is
        // the request marked successful.
        File file = new File(request.getDestination().getPath());
        try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + request.getUri().getPath()).openStream()) {
            Files.copy(in, file.toPath());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        members.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        settle();
        assertEquals("下载成功：" + file, ShadowToast.getTextOfLatestToast());
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The sheet is read as UTF-8 and must contain the judged member's row.
        assertTrue(csv.contains("\n阿青,13800000002,企业-互联网-研发,2025-03-03 10:00:00,9,1,轻度焦虑\n"));
        // A second tap does not download again; it reports where the file already is.
        click(members, R.id.download_iv);
        assertEquals("下载位置：" + file, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void E10_judgeAMembersResult() {
        // The seeded result's judgement is cleared so the consultant can judge it. seeded is the
        // Store's own object, so the asserts at the end see what the app wrote.
        Store.Result seeded = backend.store.results.get(0);
        synchronized (backend.store) {
            seeded.judged = false;
            seeded.jg_title = "";
            seeded.judgement = "";
        }
        EvaluationMemberListActivity members = memberList();
        clickRow(members.findViewById(R.id.rv), 1);
        ConsultantEvaluationResultsActivity result = launched(members, ConsultantEvaluationResultsActivity.class);
        // The per-option counts add up to the five stored answers.
        assertNotNull(findText(result, "A:2题      B:2题      C:1题      D:0题"));
        assertNotNull(findText(result, "阳性项目数：1"));
        assertTrue(result.findViewById(R.id.submit_tv).isShown());
        click(result, R.id.submit_tv);
        assertEquals("请选择测评结果", ShadowToast.getTextOfLatestToast());
        click(result, R.id.title_tv);
        // Choosing the third entry sets the title, and submitting stores that entry's judgement
        // text.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.infor_list_rv), 2);
        assertEquals("中度焦虑", ((TextView) result.findViewById(R.id.title_tv)).getText().toString());
        click(result, R.id.submit_tv);
        assertTrue(result.isFinishing());
        assertTrue(seeded.judged);
        assertEquals("中度焦虑", seeded.jg_title);
        assertEquals("焦虑已影响生活，建议预约咨询师进一步评估。", seeded.judgement);
    }

    @Test
    public void E10_aResultOfOneAnswerListsIt() {
        Store.Result seeded = backend.store.results.get(0);
        synchronized (backend.store) {
            // Only the first answer is kept, so the result's top list has a single item.
            seeded.answers.subList(1, seeded.answers.size()).clear();
        }
        EvaluationMemberListActivity members = memberList();
        clickRow(members.findViewById(R.id.rv), 1);
        ConsultantEvaluationResultsActivity result = launched(members, ConsultantEvaluationResultsActivity.class);
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.top_rv)).getAdapter().getItemCount());
    }
}
