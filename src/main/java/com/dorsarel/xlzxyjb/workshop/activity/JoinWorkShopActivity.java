/*
 * Lets an adviser pick a studio to join and submit the request. On start it fetches the adviser's
 * profile and current studio, fills the header views, and presets shopId and the studio label from
 * the response. Tapping the studio label opens WorkShopDialog, and the choice made there replaces
 * both the label and shopId. Submit is refused while the label still reads the placeholder "请选择";
 * otherwise it posts shopId and closes the screen on success. shopId is the state shared by the
 * load, the dialog and the submit.
 */
package com.dorsarel.xlzxyjb.workshop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.WorkShopDialog;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.JoinStudio;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class JoinWorkShopActivity extends MyAppCompatActivity {

    private ImageView teacher_iv;
    private TextView name_tv;
    private TextView position_tv;
    private TextView year_tv;
    private TextView consultations_tv;
    private TextView rate_tv;
    private TextView old_work_shop_tv;
    private TextView work_shop_tv;
    /**
     * This is the studio id sent on submit. It is set from the server's work_id on load and
     * overwritten by a dialog choice.
     */
    private String shopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_work_shop;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        teacher_iv = findViewById(R.id.teacher_iv);
        name_tv = findViewById(R.id.name_tv);
        position_tv = findViewById(R.id.position_tv);
        year_tv = findViewById(R.id.year_tv);
        consultations_tv = findViewById(R.id.consultations_tv);
        rate_tv = findViewById(R.id.rate_tv);
        old_work_shop_tv = findViewById(R.id.old_work_shop_tv);
        work_shop_tv = findViewById(R.id.work_shop_tv);
        work_shop_tv.setOnClickListener(v -> new WorkShopDialog.Builder(this)
                .setListener(data -> {
                    work_shop_tv.setText(data.name);
                    work_shop_tv.setTextColor(getResources().getColor(R.color.black_4d));
                    shopId = data.id;
                })
                .show());
        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            // The label text doubles as the selection flag: it equals the placeholder only while
            // neither the dialog nor the loaded data has set a name.
            if (work_shop_tv.getText().toString().equals("请选择")) {
                ToastUtils.show("请选择加入工作室");
            } else {
                joinStudio();
            }
        });
    }

    private void initTitleBar() {
        // Gives the title bar a white back icon, a transparent background and a white title,
        // paired with isFitsSystemWindows returning false.
        BaseUtil.setCompoundDrawables(JoinWorkShopActivity.this, findViewById(R.id.action_back), R.mipmap.white_left_icon, 3);
        findViewById(R.id.action_rl).setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView title = findViewById(R.id.action_title);
        title.setTextColor(Color.WHITE);
    }


    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        OkGoUtil.postReq("https://app.example/api/advisers/joinStudioView", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                JoinStudio joinStudio = JsonUtil.getInstance().toObject(result, JoinStudio.class);
                GlideUtil.loadImage(JoinWorkShopActivity.this, teacher_iv, Util.getFinallyPath(joinStudio.avatar), 0);
                name_tv.setText(joinStudio.realname);
                String gender;
                // A value of 0, or any value other than 1 or 2, falls to the default and shows as
                // undisclosed ("保密").
                switch (joinStudio.gender) {
                    default:
                    case 0:
                        gender = "保密";
                        break;
                    case 1:
                        gender = "男";
                        break;
                    case 2:
                        gender = "女";
                        break;

                }
                // For example, level "A", gender 1 and work_year 5 give "A | 男 | 从业5年".
                position_tv.setText(joinStudio.level + " | " + gender + " | 从业" + joinStudio.work_year + "年");
                year_tv.setText(joinStudio.work_year);
                consultations_tv.setText(joinStudio.advisers_num);
                rate_tv.setText(joinStudio.praise);
                String original_studio = joinStudio.original_studio;
                // An empty original studio keeps the layout's default text instead of blanking the
                // view.
                if (!TextUtils.isEmpty(original_studio)) {
                    old_work_shop_tv.setText(original_studio);
                }
                // shopId is taken from the response even when work_name is empty, so it can be set
                // while the label still shows the placeholder and submit stays refused.
                shopId = joinStudio.work_id;
                String workName = joinStudio.work_name;
                if (!TextUtils.isEmpty(workName)) {
                    work_shop_tv.setText(workName);
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void joinStudio() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("work_id", shopId);
        OkGoUtil.postReqMap("https://app.example/api/advisers/joinStudio", JoinWorkShopActivity.this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // The screen closes only after a successful join; on error it stays open with the
                // same selection, so the user can submit again.
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
