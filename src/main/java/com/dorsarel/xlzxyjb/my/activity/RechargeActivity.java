/*
 * Shows a recharge screen with two payment-method rows and a three-column grid of six fixed
 * amounts. Tapping a method row swaps the two radio icons and sets type. Tapping an amount marks
 * that item checked and clears every other one, then redraws the grid. initData does nothing.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.RechargeAdapter;
import com.dorsarel.xlzxyjb.my.bean.Recharge;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends MyAppCompatActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    private List<Recharge> mRechargeList = new ArrayList<>();
    private RechargeAdapter mRechargeAdapter;
    /**
     * 1 after an Alipay row tap and 2 after a WeChat row tap; it starts at 1 before any tap.
     */
    private int type = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //选择支付方式
        ImageView alipay_select_iv = findViewById(R.id.alipay_select_iv);
        ImageView wechat_select_iv = findViewById(R.id.wechat_select_iv);
        findViewById(R.id.alipay_layout).setOnClickListener(view -> {
            alipay_select_iv.setImageResource(R.mipmap.radio_sel);
            wechat_select_iv.setImageResource(R.mipmap.radio_nor);
            type = 1;
        });
        findViewById(R.id.wechat_layout).setOnClickListener(view -> {
            wechat_select_iv.setImageResource(R.mipmap.radio_sel);
            alipay_select_iv.setImageResource(R.mipmap.radio_nor);
            type = 2;
        });
        initRv();
    }

    private void initRv() {
        // The six amounts here are matched by the loop bound of 6, so changing the number of
        // amounts means changing both.
        String[] strs = new String[]{"50", "100", "200", "300", "500", "1000"};
        for (int i = 0; i < 6; i++) {
            Recharge item = new Recharge();
            item.name = strs[i];
            mRechargeList.add(item);
        }
        RecyclerView rv = findViewById(R.id.money_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(manager);
        mRechargeAdapter = new RechargeAdapter(mRechargeList);
        rv.setAdapter(mRechargeAdapter);

        mRechargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Single selection: every item is reset so that only the tapped position stays
            // checked, and then the whole grid is redrawn.
            for (int k = 0; k < mRechargeList.size(); k++) {
                Recharge value = mRechargeList.get(k);
                if (position == k) {
                    value.isCheck = true;
                } else {
                    value.isCheck = false;
                }
            }
            mRechargeAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
    }
}
