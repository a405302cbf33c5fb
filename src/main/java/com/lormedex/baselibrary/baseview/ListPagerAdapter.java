/*
 * Supplies a ViewPager with Fragments and tab titles from two parallel lists, matched by index.
 * The page count comes from the fragment list, so the title list must be at least as long.
 */
package com.lormedex.baselibrary.baseview;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 描述：ViewPager 的 Fragment 适配器，标题与 Fragment 一一对应。
 * 换用新的适配器时显示的是新传入的 Fragment。
 */
public class ListPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> mTitles;
    private final List<Fragment> mFragments;

    public ListPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        // With this behaviour only the current page's Fragment reaches the resumed state, while
        // off-screen pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
