/*
 * Loads the assessment categories and shows one tab per category. Each tab is backed by a
 * TestEvaluationChildFragment whose "type" argument is that category's id. The title bar's
 * three-dots action toggles an overlay menu (top_layout). The menu's two entries both open
 * CollectOrShareEvaluationActivity, one with a "tag" extra of 1 and one without it. The isShow
 * flag mirrors whether the overlay is visible, and every path that hides the overlay also resets
 * the flag, so the toggle stays in step with the screen.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.ListPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.evaluation.bean.EvaluationTitle;
import com.dorsarel.xlzxyjb.evaluation.fragment.TestEvaluationChildFragment;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;

import java.util.ArrayList;
import java.util.List;

public class TestEvaluationActivity extends MyAppCompatActivity {
    private TabLayout tab_strip;
    private ViewPager view_pager;
    /**
     * True while top_layout is visible. It starts false, so the first tap on the action shows the
     * menu.
     */
    private boolean isShow;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTabStrip();
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    private void initTabStrip() {
        initTitleBar();
        tab_strip = findViewById(R.id.tab_strip);
        view_pager = findViewById(R.id.view_pager);
    }

    private void initTitleBar() {
        TextView action_item_one_tv = findViewById(R.id.action_item_one_tv);
        BaseUtil.setCompoundDrawables(mContext, action_item_one_tv, R.mipmap.three_dots_icon, 4);
        LinearLayout top_layout = findViewById(R.id.top_layout);
        action_item_one_tv.setVisibility(View.VISIBLE);
        // Toggles the menu by reading isShow and then flipping it. If isShow fell out of step with
        // the real visibility, the next tap would do the opposite of what the user sees.
        action_item_one_tv.setOnClickListener(v -> {
            if (isShow)
                top_layout.setVisibility(View.GONE);
            else
                top_layout.setVisibility(View.VISIBLE);
            isShow = !isShow;
        });
        TextView top_tv = findViewById(R.id.top_tv);
        TextView bottom_tv = findViewById(R.id.bottom_tv);
        // Tapping the overlay area itself dismisses the menu, and the flag is cleared with it.
        top_layout.setOnClickListener(v -> {
            top_layout.setVisibility(View.GONE);
            isShow = false;
        });
        top_tv.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CollectOrShareEvaluationActivity.class);
            // The tag value of 1 is the only difference from the bottom entry, which launches the
            // same activity with no extras.
            intent.putExtra("tag", 1);
            startActivity(intent);
            top_layout.setVisibility(View.GONE);
            isShow = false;
        });
        bottom_tv.setOnClickListener(v -> {
            startActivity(CollectOrShareEvaluationActivity.class);
            top_layout.setVisibility(View.GONE);
            isShow = false;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_evalution;
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        OkGoUtil.postReq("https://app-host.example/api/common/assessCate", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                List<EvaluationTitle> evaluationTitleList = JsonUtil.toList(response, EvaluationTitle.class);
                // An empty category list returns before any adapter is set, so the pager and the
                // tabs stay empty.
                if (evaluationTitleList.size() == 0)
                    return;
                List<String> titles = new ArrayList<>();
                List<String> types = new ArrayList<>();
                for (EvaluationTitle title : evaluationTitleList) {
                    titles.add(title.name);
                    // Ids are turned into strings by concatenation, so id 7 becomes "7" and is
                    // passed on as the fragment's "type" argument.
                    types.add("" + title.id);
                }
                List<Fragment> mFragments = new ArrayList<>();
                // Fragments are built in the same order as titles, so titles.get(i) labels the
                // page that shows mFragments.get(i).
                for (int i = 0; i < titles.size(); i++) {
                    TestEvaluationChildFragment fragment = new TestEvaluationChildFragment();
                    Bundle args = new Bundle();
                    args.putString("type", types.get(i));
                    fragment.setArguments(args);
                    mFragments.add(fragment);
                }
                view_pager.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), titles, mFragments));
                // This runs after setAdapter, because TabLayout builds its tabs from the pager's
                // current adapter.
                tab_strip.setupWithViewPager(view_pager);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
