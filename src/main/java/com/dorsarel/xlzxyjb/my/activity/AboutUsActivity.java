/*
 * Shows the installed version name and whether an app upgrade is pending, and links three rows to
 * in-app web pages for the user agreement, privacy policy and new features.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.tencent.bugly.beta.Beta;

public class AboutUsActivity extends MyAppCompatActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView mVersionNameTv = findViewById(R.id.version_name_tv);
        mVersionNameTv.setText("当前版本 V"+ BaseUtil.getVersionName(this));
        TextView mVersionTv = findViewById(R.id.version_tv);
        // The label reflects upgrade info only as it stands when the view is built; it is not
        // refreshed later.
        if (Beta.getUpgradeInfo() != null) {
            mVersionTv.setText("更新");
            mVersionTv.setTextColor(getResources().getColor(R.color.red_f6));
        } else {
            mVersionTv.setText("已是最新版");
            mVersionTv.setTextColor(getResources().getColor(R.color.gray_80));
        }
        mVersionTv.setOnClickListener(v -> {
            // Upgrade info is read again at click time; when there is none a toast says so, yet
            // checkUpgrade still runs in both cases.
            if(Beta.getUpgradeInfo()==null){
                ToastUtils.show("已是最新版");
            }
            Beta.checkUpgrade();
        });
        // Each row passes Util.jumpWeb a page address and the title to show.
        findViewById(R.id.user_agreement_layout).setOnClickListener(v -> {
            Util.jumpWeb(AboutUsActivity.this, "https://service.example/api/common/userAgreement", "用户协议");
        });
        findViewById(R.id.privacy_agreement_layout).setOnClickListener(v -> {
            Util.jumpWeb(AboutUsActivity.this, "https://service.example/api/common/privacyAgreement", "隐私政策");
        });
        findViewById(R.id.new_features_layout).setOnClickListener(v -> {
            Util.jumpWeb(AboutUsActivity.this, "https://service.example/api/common/newFeatures", "新功能介绍");
        });
    }

    @Override
    protected void initData() {

    }
}
