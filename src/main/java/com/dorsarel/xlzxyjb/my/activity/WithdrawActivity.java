/*
 * Offers a two-way choice between the alipay and wechat layouts, shown as radio images, and passes
 * the chosen type to VerifiedDialog when commit is tapped.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.VerifiedDialog;

public class WithdrawActivity extends MyAppCompatActivity {
    /**
     * 1 is the alipay option and 2 the wechat option; it starts at 1, so committing without a tap
     * sends the alipay choice.
     */
    private int type=1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView alipay_select_iv = findViewById(R.id.alipay_select_iv);
        ImageView wechat_select_iv = findViewById(R.id.wechat_select_iv);
        findViewById(R.id.alipay_layout).setOnClickListener(v -> {
            // Each listener sets one image to radio_sel and the other to radio_nor, so after any
            // tap exactly one shows as selected.
            alipay_select_iv.setImageResource(R.mipmap.radio_sel);
            wechat_select_iv.setImageResource(R.mipmap.radio_nor);
            type=1;
        });
        findViewById(R.id.wechat_layout).setOnClickListener(v -> {
            wechat_select_iv.setImageResource(R.mipmap.radio_sel);
            alipay_select_iv.setImageResource(R.mipmap.radio_nor);
            type=2;

        });
        // type is read when the button is tapped, not when the listener is made, so the last
        // choice wins.
        findViewById(R.id.commit_tv).setOnClickListener(v -> new VerifiedDialog.Builder(this)
                .setType(type)
                .show());
    }

    @Override
    protected void initData() {
    }
}
