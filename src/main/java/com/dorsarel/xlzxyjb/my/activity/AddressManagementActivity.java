/*
 * Loads the user's saved address from the server when the screen opens, lets the user pick a new
 * one on AddressActivity, and posts it back when the toolbar save button is tapped. Both the
 * server response and the picker's result are parsed by backData, which fills the shared area,
 * address, lng and lat fields that the save request sends.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.bean.AllBackAddressInfor;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddressManagementActivity extends MyAppCompatActivity {
    private TextView location_tv;
    private TextView detail_tv;
    private String area;
    private String address;
    private String lng;
    private String lat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_management;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView mOptionTv = findViewById(R.id.action_item_one_tv);
        mOptionTv.setVisibility(View.VISIBLE);
        mOptionTv.setText("保存");
        mOptionTv.setTextColor(getResources().getColor(R.color.black_6));
        location_tv = findViewById(R.id.location_tv);
        detail_tv = findViewById(R.id.detail_tv);
        // When isHave is true the pick button is hidden, though its listener is still attached
        // below.
        boolean mIsHave = getIntent().getBooleanExtra("isHave", false);
        TextView getDetailTv = findViewById(R.id.get_detail_tv);
        if (mIsHave) {
            getDetailTv.setVisibility(View.GONE);
        }
        getDetailTv.setOnClickListener(v -> {
            // AddressActivity opens from the permission callback for fine location; a null result
            // intent or empty allData leaves the fields unchanged.
            RequestPermissionUtil.requestPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, () -> {
                startActivityForResult(new Intent(AddressManagementActivity.this, AddressActivity.class), (resultCode, data) -> {
                    if (data != null) {
                        String allData = data.getStringExtra("allData");
                        if (TextUtils.isEmpty(allData)) {
                            return;
                        }
                        backData(allData);
                    }
                });
            });
        });
        mOptionTv.setOnClickListener(v -> {
            // Saving needs an address, whether loaded from the server or picked; area, lng and lat
            // are not checked.
            if (TextUtils.isEmpty(address)) {
                ToastUtils.show("请获取地址");
                return;
            }
            addressEdit();
        });
    }

    private void backData(String allData) {
        // Expects JSON with area, address, lng and lat, so the server response and the picker
        // result must share that shape.
        AllBackAddressInfor addressInfor = JsonUtil.JsonToObj(allData, AllBackAddressInfor.class);
        area = addressInfor.area;
        address = addressInfor.address;
        location_tv.setText(area);
        detail_tv.setText(address);
        lng = addressInfor.lng;
        lat = addressInfor.lat;
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        // The loading dialog is hidden on both the success and the error path.
        showDialog();
        String url = "https://service.example/api/advisers/addressView";
        OkGoUtil.postReq(url, this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                backData(data);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void addressEdit() {
        showDialog();
        // All four values are sent as strings exactly as last parsed by backData.
        Map<String, String> map = new HashMap<>();
        map.put("area", area);
        map.put("address", address);
        map.put("lng", lng);
        map.put("lat", lat);
        String url = "https://service.example/api/advisers/addressEdit";
        OkGoUtil.postReqMap(url, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // The screen closes only on success; on error it stays open with the picked values
                // kept.
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
