/*
 * Edits a studio-settlement form in one of three modes, chosen by the "tag" extra: 0 is a new
 * application, 1 edits an existing studio identified by "workId", and 2 reapplies after a
 * rejection and shows the reason. initData loads existing data for modes 1 and 2 through separate
 * endpoints, both feeding showData, which fills the views and the fields later submitted. The
 * avatar, certificate and address come back from other screens through onActivityResult or result
 * callbacks and are stored in fields. submit checks every field in order and then calls
 * studioSettled, which posts to either the edit or the settle endpoint.
 */
package com.dorsarel.xlzxyjb.workshop.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.activity.AddressActivity;
import com.dorsarel.xlzxyjb.my.activity.MyCertificateActivity;
import com.dorsarel.xlzxyjb.my.bean.AllBackAddressInfor;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.SettledInWorkShop;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心理工作室入驻
 */

public class SettledInWorkShopActivity extends MyAppCompatActivity {

    private EditText name_et,//工作室名称
            abbreviation_et,//工作室简称
            introduction_et;//简介

    private RoundAngleImageView head_iv;//头像

    /**
     * certificate_tv's text also serves as the selection state: while it still reads "请选择", submit
     * treats the certificate as not chosen.
     */
    private TextView certificate_tv,//证书类型
            location_tv,//定位信息
            detail_tv;//详细地址

    /**
     * avatar holds the value to submit: the uploaded file id from reqUpload, or the server's
     * avatar after a load.
     */
    private String avatar,//头像
            certType,//证书类型
            name,//工作室名称
            abbreviation,//简称
            introduction,//简介
            area,//地区
            address,//详细地址
            lng,//经度
            lat,//纬度
            workId;//工作室id

    /**
     * A missing extra gives 0, the new-application mode, in which initData loads nothing and the
     * form starts empty.
     */
    private int tag;//类型,1代表编辑 2入驻被拒绝

    /**
     * cert_img holds the certificate images as strings. It goes to the certificate screen as JSON,
     * is replaced by what that screen returns, and is joined through Util.getBuilder on submit.
     */
    private List<String> cert_img = new ArrayList<>();//证书图片

    private TextView reason_tv;//拒绝原因

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settled_in_work_shop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // tag must be read first, because the view set-up below and the switch in initData both
        // branch on it.
        tag = getIntent().getIntExtra("tag", 0);
        if (tag == 2) {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            reason_tv = findViewById(R.id.reason_tv);
        }
        if (tag == 1) {
            TextView title_tv = findViewById(R.id.action_title);
            title_tv.setText("信息修改");
            // With tag 1 the name row is hidden, and neither showData nor submit assigns name, so
            // the name field stays as it is.
            findViewById(R.id.name_layout).setVisibility(View.GONE);
            workId = getIntent().getStringExtra("workId");
        }
        TextView submit_tv = findViewById(R.id.submit_tv);
        // Modes 1 and 2 swap the submit button for confirm_tv. Both buttons lead to the same
        // submit.
        if (tag != 0) {//不为0时隐藏提交按钮，改用确认按钮
            submit_tv.setVisibility(View.GONE);
            SuperTextView confirm_tv = findViewById(R.id.confirm_tv);
            confirm_tv.setVisibility(View.VISIBLE);
            confirm_tv.setOnClickListener(v -> {
                submit();
            });
        }

        head_iv = findViewById(R.id.head_iv);
        name_et = findViewById(R.id.name_et);
        abbreviation_et = findViewById(R.id.abbreviation_et);
        introduction_et = findViewById(R.id.introduction_et);
        certificate_tv = findViewById(R.id.certificate_tv);
        location_tv = findViewById(R.id.location_tv);
        detail_tv = findViewById(R.id.detail_tv);

        head_iv.setOnClickListener(v -> {
            RequestPermissionUtil.selectSinglePhotos(this);//添加头像
        });
        certificate_tv.setOnClickListener(v -> {
            // The current label, the certificate id and the image list are passed to the picker.
            // The picker answers in onActivityResult under request code 101.
            String type = certificate_tv.getText().toString();//传递证书名称
            Intent intent = new Intent(this, MyCertificateActivity.class);
            intent.putExtra("imgs", JsonUtil.ObjToJson(cert_img));
            intent.putExtra("tag", 1);//入驻工作室证书选择
            intent.putExtra("name", type);//证书名称
            intent.putExtra("type", certType);//证书id
            startActivityForResult(intent, 101);
        });
        findViewById(R.id.get_detail_tv).setOnClickListener(v -> {//获取详细地址
            // AddressActivity opens only after the fine-location permission is granted. Its result
            // arrives as a JSON string under "allData".
            RequestPermissionUtil.requestPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, () -> {
                Intent intent = new Intent(this, AddressActivity.class);
                startActivityForResult(intent, (requestCode, data) -> {
                    if (data != null) {
                        String allData = data.getStringExtra("allData");
                        // An empty or missing allData leaves area, address and coordinates
                        // unchanged.
                        if (TextUtils.isEmpty(allData)) return;
                        backData(allData);
                    }
                });
            });
        });

        submit_tv.setOnClickListener(v -> submit());
    }

    /**
     * 获取地址返回数据
     *
     * @param allData 数据
     */
    private void backData(String allData) {
        // backData replaces area, address, lng and lat together, so the submitted coordinates
        // always match the address shown.
        AllBackAddressInfor allBackAddressInfor = JsonUtil.JsonToObj(allData, AllBackAddressInfor.class);
        area = allBackAddressInfor.area;
        address = allBackAddressInfor.address;

        location_tv.setText(area);
        detail_tv.setText(address);

        lng = allBackAddressInfor.lng;
        lat = allBackAddressInfor.lat;
    }

    private void submit() {
        // avatar is set only once the upload callback returns. A preview shown before that still
        // counts as no avatar.
        if (TextUtils.isEmpty(avatar)) {
            ToastUtils.show("请上传头像");
            return;
        }
        // In edit mode the name is skipped, so validation starts at the short name.
        if (tag != 1) {//编辑时不校验名称
            name = name_et.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入工作室名称");
                return;
            }
        }
        abbreviation = abbreviation_et.getText().toString();
        if (TextUtils.isEmpty(abbreviation)) {
            ToastUtils.show("请输入工作室简称");
            return;
        }

        // The placeholder text is compared literally. Changing that string in the layout would let
        // an unchosen certificate pass this check.
        if (certificate_tv.getText().toString().equals("请选择")) {
            ToastUtils.show("请选择证书");
            return;
        }

        // address is set only by backData or showData, so this check means a location must have
        // been picked or loaded.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show("请获取地址");
            return;
        }

        introduction = introduction_et.getText().toString();
        if (TextUtils.isEmpty(introduction)) {
            ToastUtils.show("请输入工作室简介");
            return;
        }
        studioSettled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar and certificate keep their
        // earlier values.
        if (resultCode == RESULT_OK) {
            // CHOOSE_REQUEST is handled as the photo picker; any other OK result is treated as the
            // certificate picker. Only the first picked image is used.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {//图片选择返回
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // Only the first picked item is used. Its real path both previews the image and is
                // the file uploaded.
                String path = result.get(0).getRealPath();
                GlideUtil.loadImage(this, head_iv, path, 0);
                Util.reqUpload(this, new File(path), true, fileId -> avatar = fileId);
            } else {
                // Any OK result that is not the photo picker is read as the certificate screen's
                // reply, so a maintainer adding another request code must branch before this.
                String imgs = data.getStringExtra("imgs");
                if (!TextUtils.isEmpty(imgs)) {
                    // The image list is replaced as a whole, and the title and type are updated
                    // only when images came back.
                    cert_img = JsonUtil.toList(imgs, String.class);
                    String title = data.getStringExtra("name");
                    certificate_tv.setText(title);
                    certType = data.getStringExtra("type");
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Only tags 1 and 2 load data. Any other tag, including 0, leaves the form empty.
        switch (tag) {
            case 1:
                setEditData();
                break;
            case 2:
                setData();
                break;
        }
    }

    private void showData(String result) {
        SettledInWorkShop bean = JsonUtil.getInstance().toObject(result, SettledInWorkShop.class);
        // Storing the raw avatar lets an unchanged form pass submit's avatar check without a new
        // upload.
        avatar = bean.avatar;
        // The raw value is kept in avatar for resubmission; only the displayed image goes
        // through getFinallyPath.
        GlideUtil.loadImage(this, head_iv, Util.getFinallyPath(avatar), 0);
        if (tag != 1) {//编辑时不显示名称
            name_et.setText(bean.name);
            // The cursor is moved to the end of each filled text.
            name_et.setSelection(bean.name.length());
        }
        abbreviation_et.setText(bean.abbreviation_name);
        introduction_et.setText(bean.content);
        abbreviation_et.setSelection(bean.abbreviation_name.length());
        introduction_et.setSelection(bean.content.length());

        certType = bean.cert_type + "";
        // Any cert_type other than 2 is labelled 营业执照. For example, cert_type 1 becomes "1", which
        // does not equal "2", so the label is 营业执照.
        String typeName = certType.equals("2") ? "组织机构代码证" : "营业执照";
        certificate_tv.setText(typeName);

        // reason_tv is found only when tag is 2, so the reason is written only in that mode.
        if (tag == 2) {
            reason_tv.setText(bean.reason);
        }

        cert_img = bean.cert_img;

        area = bean.area;
        address = bean.address;

        location_tv.setText(area);
        detail_tv.setText(address);

        lng = bean.lng;
        lat = bean.lat;
    }

    /**
     * 重新入驻获取申请数据
     */
    private void setData() {
        showDialog();
        // The rejected application is fetched without parameters, unlike the edit view, which
        // needs work_id.
        OkGoUtil.postReq("https://api.studio-app.example/api/studio/studioSettledView", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                showData(result);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void setEditData() {
        showDialog();
        Map<String, String> maps = new HashMap<>();
        // workId comes from the intent in initView and is the only key the edit view sends.
        maps.put("work_id", workId);
        OkGoUtil.postReqMap("https://api.studio-app.example/api/studio/studioEditView", this, maps, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                showData(result);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * 入驻申请
     */
    private void studioSettled() {
        showDialog();

        Map<String, String> maps = new HashMap<>();
        String url = "";
        // Only the edit request carries work_id. Every other field is sent the same way in both
        // modes.
        if (tag == 1) {
            maps.put("work_id", workId);
            url = "https://api.studio-app.example/api/studio/studioEdit";
        } else {
            url = "https://api.studio-app.example/api/studio/studioSettled";
        }
        maps.put("avatar", avatar);
        maps.put("name", name);
        maps.put("abbreviation_name", abbreviation);
        maps.put("cert_type", certType);
        maps.put("cert_img", Util.getBuilder(cert_img).toString());
        maps.put("content", introduction);
        maps.put("area", area);
        maps.put("address", address);
        maps.put("lng", lng);
        maps.put("lat", lat);

        OkGoUtil.postReqMap(url, this, maps, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // Edit mode returns through Util.forResult. MyWorkShopActivity reloads only if the
                // returned intent has isEdit set to true. The other modes simply close the screen.
                if (tag == 1) {
                    Util.forResult(SettledInWorkShopActivity.this);
                } else {
                    finish();
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
