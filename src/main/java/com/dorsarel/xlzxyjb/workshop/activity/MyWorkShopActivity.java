/*
 * Shows a studio page and fills it from one server request made by setData. If the intent carries
 * an "id", the page loads that studio. Without an id, it loads the user's own studio. The same
 * response sets the header texts, the avatar, the introduction and the member list. For leaders it
 * also reveals the management views and an edit action. Both the edit screen and the member order
 * screen are opened with a result callback, and setData runs again only when the returned intent
 * has isEdit set to true. Member clicks open the order list in own-studio mode and the detail
 * screen in the other mode.
 */
package com.dorsarel.xlzxyjb.workshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.adapter.AdvisoryAdapter;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的工作室页面
 */

public class MyWorkShopActivity extends MyAppCompatActivity implements View.OnClickListener {

    /**
     * actionItemOne is made visible and labelled "编辑" only inside setData's success handler, and
     * only when the response reports is_leader.
     */
    private TextView actionItemOne, introduction_content_tv,//简介信息
            management_tv;//工作室管理

    private ImageView unfold_iv;//展开介绍图标

    private AdvisoryAdapter mAdvisoryAdapter;
    private List<MyStudio.MembersBean> mAdvisoryList = new ArrayList<>();//咨询师

    /**
     * shopId fixes the mode for the whole page: empty or null means own studio, anything else
     * means another studio. work_id is overwritten by every successful load and is then passed to
     * the edit screen as "workId".
     */
    private String shopId,//传递过来的工作室ID
            work_id;//工作室ID

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_work_shop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing "id" extra gives null here, which TextUtils.isEmpty treats the same as an
        // empty string, so the page falls back to the own-studio endpoint.
        shopId = getIntent().getStringExtra("id");
        initTitleBar();

        introduction_content_tv = findViewById(R.id.introduction_content_tv);
        unfold_iv = findViewById(R.id.unfold_iv);

        management_tv = findViewById(R.id.management_tv);

        findViewById(R.id.add_member_tv).setOnClickListener(this);//添加成员
        findViewById(R.id.member_apply_tv).setOnClickListener(this);//成员申请
        unfold_iv.setOnClickListener(this);//展开简介

        initAdvisoryRv();//初始化咨询师列表
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView actionBack = findViewById(R.id.action_back);
        TextView actionTitle = findViewById(R.id.action_title);
        // The title text, the back icon and the transparent bar are set together so the bar lies
        // over the header in white.
        actionTitle.setTextColor(getResources().getColor(R.color.white));

        actionItemOne = findViewById(R.id.action_item_one_tv);

        actionItemOne.setOnClickListener(this);

        BaseUtil.setCompoundDrawables(this, actionBack, R.mipmap.white_left_icon, 3);
        findViewById(R.id.action_rl).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initAdvisoryRv() {
        RecyclerView rv = findViewById(R.id.member_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdvisoryAdapter = new AdvisoryAdapter(mAdvisoryList);
        mAdvisoryAdapter.setType(true);
        rv.setAdapter(mAdvisoryAdapter);
        mAdvisoryAdapter.setEmptyView(R.layout.layout_empty);
        mAdvisoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position is looked up in mAdvisoryList, the list given to the adapter constructor.
            // The member id is sent on as a String extra in one branch and as an int in the other.
            int id = mAdvisoryList.get(position).id;
            if (TextUtils.isEmpty(shopId)) {
                Intent intent = new Intent(MyWorkShopActivity.this, MemberOrderListActivity.class);
                intent.putExtra("id", id + "");
                // The result callback reloads the whole page only when the returned intent carries
                // isEdit set to true. Any other return leaves the current data shown.
                startActivityForResult(intent, (requestCode, data) -> {
                    if (data != null && data.getBooleanExtra("isEdit", false)) {
                        setData();
                    }
                });
            } else {
                Util.jumpDetail(this, id);
            }
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_item_one_tv://编辑
                Intent intent = new Intent(this, SettledInWorkShopActivity.class);
                intent.putExtra("tag", 1);//编辑
                intent.putExtra("workId", work_id);//传递工作室ID
                // If SettledInWorkShopActivity returns isEdit set to true, the page is fetched
                // again so the edited name, avatar and introduction show up.
                startActivityForResult(intent, (requestCode, data) -> {
                    if (data != null && data.getBooleanExtra("isEdit", false)) {
                        setData();
                    }
                });
                break;
            case R.id.add_member_tv://添加成员
                Intent intent1 = new Intent(this, ApplyConsultantActivity.class);
                intent1.putExtra("tag", 3);//添加成员
                startActivity(intent1);
                break;
            case R.id.member_apply_tv://成员申请
                startActivity(StudioMemberApplyActivity.class);
                break;
            case R.id.unfold_iv://展开介绍
                // Expanding is one way: the unfold icon is hidden and no view here collapses the
                // text again.
                introduction_content_tv.setMaxLines(20);
                v.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取我的工作室数据
     */
    private void setData() {
        // The progress dialog is closed in both success and error, so every path of the request
        // dismisses it.
        showDialog();
        Map<String, String> maps = new HashMap<>();
        String url = "";
        // A non-empty shopId adds "id" and uses workdetail. Otherwise no id is sent and myStudio
        // returns the caller's own studio.
        if (!TextUtils.isEmpty(shopId)) {
            maps.put("id", shopId);
            url = "https://api.studio-app.example/api/client/workdetail";
        } else {
            url = "https://api.studio-app.example/api/studio/myStudio";
        }
        // Both modes send the stored longitude and latitude, read by key from shared preferences.
        maps.put("lng", SharedPreferencesUtil.getString("longitude"));
        maps.put("lat", SharedPreferencesUtil.getString("latitude"));
        OkGoUtil.postReqMap(url, this, maps, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                MyStudio myStudio = JsonUtil.getInstance().toObject(result, MyStudio.class);
                // work_id is stored as text by appending an empty string to the numeric field from
                // the response.
                work_id = myStudio.work_id + "";
                // Leader views are only ever switched on. A later reload that returns is_leader
                // false leaves them as they were.
                if (myStudio.is_leader) {//判断是否为组长
                    findViewById(R.id.middle_layout).setVisibility(View.VISIBLE);
                    management_tv.setVisibility(View.VISIBLE);
                    actionItemOne.setVisibility(View.VISIBLE);
                    actionItemOne.setText("编辑");
                    actionItemOne.setTextColor(getResources().getColor(R.color.white));
                }
                ImageView teacher_iv = findViewById(R.id.teacher_iv);
                GlideUtil.loadHead(MyWorkShopActivity.this, teacher_iv, myStudio.work_avatar);//工作室头像
                TextView name_tv = findViewById(R.id.name_tv);
                name_tv.setText(myStudio.abbreviation_name);//工作室简称
                TextView position_tv = findViewById(R.id.position_tv);
                position_tv.setText(myStudio.name);//工作室名称
                TextView rate_tv = findViewById(R.id.rate_tv);
                rate_tv.setText(myStudio.work_praise);//好评率
                TextView consultations_tv = findViewById(R.id.consultations_tv);
                consultations_tv.setText(myStudio.work_advisers_num);//累计访客量
                TextView year_tv = findViewById(R.id.year_tv);
                year_tv.setText(myStudio.work_duration);//运营时长

                String content = myStudio.work_content;//工作室简介
                // The unfold icon depends only on length. For example, a 200-character
                // introduction shows the icon, while a 160-character one does not.
                if (content.length() > 160) {//如果简介大于160个字则显示展开
                    unfold_iv.setVisibility(View.VISIBLE);
                }
                introduction_content_tv.setText(content);
                List<MyStudio.MembersBean> members = myStudio.members;
                // An empty member list empties the adapter too.
                if (members.size() > 0) {
                    // Each member gets the studio name copied into its work field before the list
                    // reaches the adapter.
                    for (MyStudio.MembersBean bean : members) {
                        bean.work = myStudio.name;
                    }
                }
                mAdvisoryAdapter.setList(members);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
