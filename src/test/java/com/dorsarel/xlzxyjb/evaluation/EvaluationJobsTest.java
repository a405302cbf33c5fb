package com.dorsarel.xlzxyjb.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.evaluation.activity.AssessmentQuestionsActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.CollectOrShareEvaluationActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.EvaluationResultsActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.TestEvaluationDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class EvaluationJobsTest extends AppTest {

    /** Opens the My tab of a logged-in MainActivity and taps the row with that text. */
    private <T extends Activity> T myRow(MainActivity main, String text, Class<T> type) {
        click(main, R.id.tab4);
        click(findText(main, text));
        return launched(main, type);
    }

    private static void clickRow(View root, int position) {
        RecyclerView rv = root.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Ticks answer `answer` on the shown page of question `index` (0-based) of test 71. */
    private void answer(AssessmentQuestionsActivity questions, int index, int answer) {
        String text = backend.store.assessments.get(0).questions.get(index).question;
        ViewGroup pager = (ViewGroup) ((ViewGroup) questions.findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text.contentEquals(((TextView) page.findViewById(R.id.title_tv)).getText())) clickRow(page, answer);
        }
    }

    @Test
    public void E1_historyShowsTheJudgedResult() {
        CollectOrShareEvaluationActivity history = myRow(loginAs("13800000002", "123456"), "历史测评", CollectOrShareEvaluationActivity.class);
        assertNotNull(findText(history, "焦虑自评量表（简版）"));
        clickRow(history.getWindow().getDecorView(), 0);
        TestEvaluationDetailActivity detail = launched(history, TestEvaluationDetailActivity.class);
        assertNotNull(findText(detail, "已测评"));
        click(detail, R.id.share_layout);
        EvaluationResultsActivity result = launched(detail, EvaluationResultsActivity.class);
        assertNotNull(findText(result, "测试结果：轻度焦虑"));
        assertNotNull(findText(result, "存在轻度焦虑，建议规律作息并适当放松。"));
    }

    @Test
    public void E2_takeTestAndSubmitTheChosenAnswers() {
        CollectOrShareEvaluationActivity history = myRow(loginAs("13800000001", "123456"), "历史测评", CollectOrShareEvaluationActivity.class);
        clickRow(history.getWindow().getDecorView(), 0);
        TestEvaluationDetailActivity detail = launched(history, TestEvaluationDetailActivity.class);
        assertNotNull(findText(detail, "立即测评"));
        click(detail, R.id.share_layout);
        assertTrue(detail.isFinishing());
        AssessmentQuestionsActivity questions = launched(detail, AssessmentQuestionsActivity.class);
        assertNotNull(findText(questions, "焦虑自评量表（...(1/5)"));
        TextView next = questions.findViewById(R.id.next_tv);
        for (int i = 0; i < 4; i++) click(next);
        assertEquals("提交", next.getText().toString());
        click(next);
        assertEquals("请作答", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.results.stream().noneMatch(r -> r.user_id == 1));

        answer(questions, 4, 3);
        click(questions, R.id.last_tv);
        answer(questions, 3, 2);
        click(next);
        click(next);
        assertEquals("请等待咨询师给出评判结果...", ShadowToast.getTextOfLatestToast());
        assertTrue(questions.isFinishing());
        Store.Result result = backend.store.results.get(backend.store.results.size() - 1);
        assertEquals(1, result.user_id);
        assertEquals(101, result.consultant_id);
        assertEquals("CD", result.answers.get(0).option + result.answers.get(1).option);
        assertEquals(7, result.fraction, 0);
        assertEquals(2, result.positive_num);
    }
}
