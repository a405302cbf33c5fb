/*
 * Lets a consultant see their withdrawable balance and bound payout account, and ask to withdraw
 * an amount. setData fetches the withdraw view when the screen starts and again whenever the
 * binding screen returns. Its reply fills the shared field money, which the fill-all button reads,
 * and it shows the bound layout and the confirm button only when the reply has a non-empty
 * account. walletApply posts the typed amount and closes the screen when the request succeeds.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.bean.WalletWithDraw;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ConsultantWithdrawActivity extends MyAppCompatActivity {

    private TextView money_tv, name_tv, account_tv, confirm_tv;
    private LinearLayout unbound_layout, bound_layout;
    /**
     * money is the balance from the last withdraw-view reply and is null before then. applyMoney
     * is the amount field's text at the moment confirm was tapped.
     */
    private String money, applyMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultant_withdraw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        account_tv = findViewById(R.id.account_tv);
        name_tv = findViewById(R.id.name_tv);
        money_tv = findViewById(R.id.money_tv);
        unbound_layout = findViewById(R.id.unbound_layout);
        bound_layout = findViewById(R.id.bound_layout);
        confirm_tv = findViewById(R.id.confirm_tv);

        // The bind button and the revise button open the same binding screen. The callback ignores
        // resultCode and always calls setData, so a new or changed account appears even when the
        // user backs out.
        findViewById(R.id.bound_alipay_tv)
                .setOnClickListener(v -> startActivityForResult(new Intent(this, BoundAliyActivity.class),
                        (resultCode, data) -> setData()));
        findViewById(R.id.revise_tv)
                .setOnClickListener(v -> startActivityForResult(new Intent(this, BoundAliyActivity.class),
                        (resultCode, data) -> setData()));
        final EditText moneyEt = findViewById(R.id.money_et);
        findViewById(R.id.all_tv).setOnClickListener(v -> {
            // money holds the raw, unformatted balance from setData, so it parses as a BigDecimal
            // and can be pasted into the input unchanged. It is empty until that reply arrives.
            if (!TextUtils.isEmpty(money) && BaseUtil.isMakeUp(new BigDecimal(money))) {
                moneyEt.setText(money);
                moneyEt.setSelection(money.length());
            } else
                ToastUtils.show("可提现金额为零");
        });
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            // Only emptiness is checked. The text is sent as typed, with no numeric check or
            // comparison against money.
            applyMoney = moneyEt.getText().toString();
            if (TextUtils.isEmpty(applyMoney)) {
                ToastUtils.show("请输入提现金额");
                return;
            }
            walletApply();
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        // Each call shows the dialog again, so a reload after returning from the binding screen
        // blocks the screen until its reply or error arrives.
        OkGoUtil.postReq("https://app-server.example/api/advisers/walletWithdrawView", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                WalletWithDraw walletWithDraw = JsonUtil.getInstance().toObject(result, WalletWithDraw.class);
                money = walletWithDraw.un_format_money;
                money_tv.setText("￥" + money);
                String account = walletWithDraw.withdraw_account;
                // With an empty account this code changes no visibility. Once a reply has shown
                // the bound layout and confirm button, a later reply never hides them.
                if (!TextUtils.isEmpty(account)) {
                    name_tv.setText(walletWithDraw.realname);
                    account_tv.setText(account);
                    unbound_layout.setVisibility(View.GONE);
                    bound_layout.setVisibility(View.VISIBLE);
                    confirm_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void walletApply() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("amount", applyMoney);
        OkGoUtil.postReqMap("https://app-server.example/api/advisers/walletWithdraw", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // On success the screen closes. On error only the dialog closes, so the typed
                // amount stays for another try.
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
