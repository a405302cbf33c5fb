/*
 * Lists join requests for a studio and lets the user accept or reject each one. setData loads the
 * list, sending the stored location. A child click records the request's id and an action type.
 * The "but" view asks for a reason in InputDialog and rejects. Any other child click accepts at
 * once. applyOperate posts the decision and then reloads the whole list.
 */
package com.dorsarel.xlzxyjb.workshop.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.InputDialog;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.workshop.adapter.MemberApplyAdapter;
import com.dorsarel.xlzxyjb.workshop.bean.MemberApply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员申请页面
 */

public class StudioMemberApplyActivity extends MyAppCompatActivity {

    private List<MemberApply> mMemberApplyList = new ArrayList<>();
    private MemberApplyAdapter mMemberApplyAdapter;

    /**
     * id, text and type carry the chosen request from the click handler to applyOperate, and they
     * are overwritten on every click.
     */
    private String id,
            text;//拒绝原因
    private int type;//1同意2拒绝

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studio_member_apply;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initMemberApplyRv();
    }

    private void initMemberApplyRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMemberApplyAdapter = new MemberApplyAdapter(mMemberApplyList);
        rv.setAdapter(mMemberApplyAdapter);
        mMemberApplyAdapter.setEmptyView(R.layout.layout_empty);
        mMemberApplyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // id is taken before the view check, so both accept and reject act on the clicked row.
            id = mMemberApplyList.get(position).id+"";
            // Only R.id.but means reject. Every other child view that reports a click falls
            // through to accept.
            if (view.getId() == R.id.but) {
                type = 2;
                new InputDialog.Builder(this).setTitle("拒绝原因").setConfirm("拒绝加入").setListener(text -> {
                    // The reason is stored first because applyOperate reads it from the field, not
                    // from a parameter.
                    this.text = text;
                    applyOperate();
                }).show();
            }else {
                type = 1;
                applyOperate();
            }
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * 获取成员申请列表
     */
    private void setData() {
        showDialog();
        Map<String, String> maps = new HashMap<>();
        maps.put("lng", SharedPreferencesUtil.getString("longitude"));
        maps.put("lat", SharedPreferencesUtil.getString("latitude"));
        OkGoUtil.postReqMap("https://api.studio-app.example/api/studio/myStudioApplyList", this, maps, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // The field now points to the new list, so later position lookups read the rows
                // the adapter was just given.
                mMemberApplyList = JsonUtil.toList(result, MemberApply.class);
                mMemberApplyAdapter.setList(mMemberApplyList);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * 同意/拒绝成员申请
     */
    private void applyOperate() {
        showDialog();
        Map<String, String> maps=new HashMap<>();
        maps.put("id",id);
        maps.put("type",type+"");
        // reason is sent only with type 2. With type 1 the stored text is left out even if an
        // earlier rejection set it.
        if (type==2){
            maps.put("reason",text);
        }

        OkGoUtil.postReqMap("https://api.studio-app.example/api/studio/joinStudioApplyOperate", this, maps, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // After a successful decision the list is fetched again, rather than removing the
                // row locally.
                setData();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
