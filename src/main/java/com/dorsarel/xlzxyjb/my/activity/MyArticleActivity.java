/*
 * Shows the user's articles in three tabs, each a MyArticleFragment that receives its tab index as
 * the "type" argument. The confirm button opens PostArticleActivity.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.baselibrary.baseview.ListPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.fragment.MyArticleFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyArticleActivity extends MyAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTabStrip();
        findViewById(R.id.confirm_tv).setOnClickListener(v -> startActivity(PostArticleActivity.class));
    }

    private void initTabStrip() {
        TabLayout tab_strip = findViewById(R.id.tab_strip);
        ViewPager view_pager = findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>();
        // Tab i receives type i, so the order of titles must match the type values. Adding a tab
        // needs a new title and a higher loop bound.
        String[] titles = {"已发布", "审核中", "未通过"};
        //type: 0-已发布，1-审核中，2-未通过
        for (int i = 0; i < 3; i++) {
            MyArticleFragment fragment = new MyArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter pairs titles and fragments by position, and setupWithViewPager takes the tab
        // labels from it.
        view_pager.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), Arrays.asList(titles), fragments));
        tab_strip.setupWithViewPager(view_pager);
    }

    @Override
    protected void initData() {

    }
}
