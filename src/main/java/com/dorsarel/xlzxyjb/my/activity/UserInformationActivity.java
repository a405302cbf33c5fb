/*
 * Loads a profile from the server into an editable form, lets the user change the avatar,
 * nickname, sex, birth date, introduction and a three-level region, then posts the whole form
 * back. initData calls setData, whose response fills both the views and the fields url, sexCode,
 * cityId and districtId. The pickers in onClick and the upload in onActivityResult overwrite those
 * same fields, and the submit branch reads them into editData. Submit checks the form in a fixed
 * order and stops at the first gap with a toast, so editData runs only when every check has
 * passed.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.TimeUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.MarqueeText;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.InformationDialog;
import com.dorsarel.xlzxyjb.my.bean.UserInfor;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInformationActivity extends MyAppCompatActivity implements View.OnClickListener {
    private EditText nick_et, introduction_et;
    private TextView sex_tv, birth_tv;
    private MarqueeText remarks_tv;

    private RoundAngleImageView head_iv;
    /**
     * url is the avatar value sent back, set from the loaded profile or from the upload callback,
     * never from the picked local file. sexCode is the code from the sex picker or the server, not
     * the shown label. nickname, time and content are copied from the views in the submit branch
     * just before editData reads them. cityId and districtId come from the region picker or from
     * the loaded remark_id.
     */
    private String url, sexCode, nickname, time, content, cityId, districtId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        head_iv = findViewById(R.id.head_iv);
        nick_et = findViewById(R.id.nick_et);
        introduction_et = findViewById(R.id.introduction_et);
        sex_tv = findViewById(R.id.sex_tv);
        birth_tv = findViewById(R.id.birth_tv);
        remarks_tv = findViewById(R.id.remarks_tv);

        head_iv.setOnClickListener(this);
        sex_tv.setOnClickListener(this);
        birth_tv.setOnClickListener(this);
        remarks_tv.setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
                // The chosen image arrives in onActivityResult, which previews it and uploads it.
                RequestPermissionUtil.selectSinglePhotos(this);
                break;
            case R.id.sex_tv:
                new InformationDialog.Builder(this)
                        .setType(1,sex_tv,null)
                        .setListener(code -> sexCode = code)
                        .show();
                break;
            case R.id.birth_tv:
                // The picked date is shown as yyyy-MM-dd, and that shown text is what gets
                // submitted as birthday.
                BaseUtil.showTimeDialog(this, 3, date -> Util.setText(birth_tv,TimeUtil.getTimeWithDate(date,"yyyy-MM-dd")));
                break;
            case R.id.remarks_tv:
                // The label joins all three names with "-", but only the city and district ids are
                // kept, to be sent as business and depart.
                Util.getThreeLevel(this, (province, city, district) -> {
                    Util.setText(remarks_tv, province.getName() + "-"  + city.getName() + "-" + district.getName());
                    cityId = city.getId();
                    districtId = district.getId();
                });
                break;
            case R.id.submit_tv:
                // A freshly picked avatar counts only once its upload callback has set url; a
                // profile loaded with an avatar already passes this check.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show("请上传头像");
                    return;
                }
                nickname = nick_et.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("请填写昵称");
                    return;
                }
                // Sex and birth date are judged by their label text: the placeholder 请选择 means
                // nothing has been chosen or loaded.
                if (sex_tv.getText().toString().equals("请选择")) {
                    ToastUtils.show("请选择性别");
                    return;
                }
                time = birth_tv.getText().toString();
                if (time.equals("请选择")) {
                    ToastUtils.show("请选择出生年月");
                    return;
                }
                content = introduction_et.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请填写简介");
                    return;
                }
                // The region is also judged by its label; setData only replaces the placeholder
                // when remark_id splits into exactly three parts, so any other remark_id leaves it
                // to be picked again.
                if (remarks_tv.getText().toString().equals("请选择")) {
                    ToastUtils.show("请选择备注");
                    return;
                }
                // editData reads nickname, time and content from the fields assigned above, so
                // those assignments must stay before this call.
                editData();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled, and only its first item is used.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectListPic = PictureSelector.obtainMultipleResult(data);
            String path_small = selectListPic.get(0).getRealPath();
            GlideUtil.loadImage(this,head_iv, path_small,0);
            // The preview loads from the local real path at once, while url changes only when the
            // upload reports its path, so a submit in between still sends the previous url.
            Util.reqUpload(this, new File(path_small), true, path -> url = path);
        }
    }


    private void setData() {
        showDialog();
        OkGoUtil.postReq("https://service.example/api/myuser/myinfo", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // The response is parsed straight into UserInfor; its avatar becomes url, so an
                // untouched avatar is sent back unchanged on submit.
                UserInfor user = JsonUtil.getInstance().toObject(data, UserInfor.class);
                url = user.avatar;
                GlideUtil.loadHead(UserInformationActivity.this, head_iv, url);
                // This local nickname shadows the field; the field is only filled in the submit
                // branch.
                String nickname = user.nickname;

                nick_et.setText(nickname);
                nick_et.setSelection(nickname.length());   //将光标移至文字末尾

                introduction_et.setText(user.content);
                // gender is turned into a string so it can go into the String params map as is.
                sexCode = user.gender +"";
                Util.setText(sex_tv,user.gender_text);
                Util.setText(birth_tv,user.birthday);
                String remark_id = user.remark_id;
                if (!TextUtils.isEmpty(remark_id)) {
                    // remark_id is read as three "-"-separated ids, the last two being the city
                    // and district kept for submit; for example "a-b-c" gives cityId "b" and
                    // districtId "c". The shown text comes from remark_text, not from the ids.
                    if (remark_id.contains("-")) {
                        String[] split = remark_id.split("-");
                        if (split.length == 3) {
                            Util.setText(remarks_tv,user.remark_text);
                            cityId = split[1];
                            districtId = split[2];
                        }
                    }
                }
            }
            @Override
            public void error() {
                // On failure only the progress dialog is closed; the views are left as they were.
                hideDialog();
            }
        });
    }

    private void editData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("avatar", url);
        params.put("nickname", nickname);
        params.put("gender", sexCode);
        params.put("birthday", time);
        params.put("content", content);
        // The region ids are sent under the keys business and depart.
        params.put("business", cityId);
        params.put("depart", districtId);
        OkGoUtil.postReqMap("https://service.example/api/myuser/myinfoup", this, params, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // After a successful save the new nickname and avatar are cached in
                // SharedPreferences, an EventMsg is posted on the event bus, and the activity
                // closes; on error the form stays open for another try.
                SharedPreferencesUtil.putString("gzw_nickname", nickname);
                SharedPreferencesUtil.putString("gzw_head", url);
                EventBusUtil.post(new EventMsg<>(5, 1));
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

}
