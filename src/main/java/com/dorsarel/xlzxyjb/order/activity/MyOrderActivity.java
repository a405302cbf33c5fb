/*
 * Hosts five OrderFragment tabs in a ViewPager. Each fragment receives its tab index as "type",
 * and the screen opens on the tab given by the "index" extra. It also registers for bus events
 * and, when the saved "voice_location" equals 2, starts voice on event 8 and ends it on event 9.
 */
package com.dorsarel.xlzxyjb.order.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.ListPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.bean.EndVoice;
import com.dorsarel.xlzxyjb.order.fragment.OrderFragment;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends MyAppCompatActivity {
    private ViewPager view_pager;
    private List<Fragment> fragmentList;

    @Override
    public void onReceiveEvent(EventMsg eventMsg) {
        super.onReceiveEvent(eventMsg);
        // Read on every event rather than cached, so a changed location takes effect on the next
        // event. Codes other than 8 and 9 are handled only by super.
        int voiceLocation = SharedPreferencesUtil.getInt("voice_location");
        switch (eventMsg.getCode()) {
            case 8:
                // 开始语音调用
                if (voiceLocation == 2) {
                    LogUtils.i("语音调用", "开始语音调用位置" + voiceLocation);
                    Util.startVoice(getActivity());
                }
                break;
            case 9:
                if (voiceLocation == 2) {
                    LogUtils.i("语音调用", "结束语音调用位置" + voiceLocation);
                    // Event 9 must carry an EndVoice as its data, or this cast throws
                    // ClassCastException.
                    EndVoice endVoice = (EndVoice) eventMsg.getData();
                    Util.endVoice(getActivity(), endVoice);
                }
                break;
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TabLayout tab_strip = findViewById(R.id.tab_strip);
        view_pager = findViewById(R.id.view_pager);
        fragmentList = new ArrayList<>();
        // Array position equals the fragment type: 0 all, 1 awaiting payment, 2 awaiting
        // acceptance, 3 in consultation, 4 completed.
        String[] title_s = {"全部", "待支付", "待接单", "咨询中", "已完成"};
        for (int i = 0; i < title_s.length; i++) {
            initOrderFragment(i);
        }
        // Titles and fragments are paired by index, so both lists must stay the same length and in
        // the same order.
        ListPagerAdapter listPagerAdapter = new ListPagerAdapter(getSupportFragmentManager(), Arrays.asList(title_s), fragmentList);
        view_pager.setAdapter(listPagerAdapter);
        tab_strip.setupWithViewPager(view_pager);
        // Without the extra, the screen opens on tab 0, the "全部" list.
        int index = getIntent().getIntExtra("index", 0);
        view_pager.setCurrentItem(index);
    }

    private void initOrderFragment(int type) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        // The fragment's "type" argument is its tab position, matching the titles above.
        bundle.putInt("type", type);
        orderFragment.setArguments(bundle);
        fragmentList.add(orderFragment);
    }

    @Override
    protected void initData() {

    }
}
