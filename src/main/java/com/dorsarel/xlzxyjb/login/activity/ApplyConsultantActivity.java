/*
 * Collects a consultant's profile in one form and posts it to one of three endpoints, picked by
 * the integer "tag" extra read at startup. initView shows, hides or locks views for that mode, and
 * initData starts a chain of requests run one after another: domain tags, then education levels,
 * then (except for tags 3 and 4) the saved profile. Because of that order, the profile's domain
 * ids can be matched against a tag list that is already loaded. Click handlers fill fields through
 * dialogs, a city picker and child activities whose results come back through onActivityResult.
 * submit checks the fields in a fixed order and hands off to setData, which builds the request
 * map. In modes 2 and 5, sensitive fields open a confirm dialog first, and gender, birthday and
 * area are sent only when they changed.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.TimeUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.dialog.InformationDialog;
import com.dorsarel.xlzxyjb.dialog.WithTitleConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.model.LoginFragmentViewModel;
import com.dorsarel.xlzxyjb.login.adapter.GoodAtAdapter;
import com.dorsarel.xlzxyjb.login.bean.ConsultantInformation;
import com.dorsarel.xlzxyjb.login.bean.DialogBean;
import com.dorsarel.xlzxyjb.login.bean.GoodAt;
import com.dorsarel.xlzxyjb.login.bean.LoginData;
import com.dorsarel.xlzxyjb.my.activity.MyCertificateActivity;
import com.dorsarel.xlzxyjb.my.activity.VerifiedActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMError;
import com.hyphenate.easeui.domain.EaseUser;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 申请成为咨询师
 */
public class ApplyConsultantActivity extends MyAppCompatActivity implements View.OnClickListener {
    /**
     * Built once in initCityPicker and shown from the location field's click handler.
     */
    private JDCityPicker cityPicker;
    /**
     * Starts from the builder defaults; initCityPicker sets the province-city-district show type
     * before passing it to the picker.
     */
    private JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
    /**
     * submit treats a selector whose text still equals "请选择" as not yet chosen.
     */
    private TextView birth_tv, location_tv, education_level_tv, certification_tv, sex_tv, tv_count, family_situation_tv, certificate_tv;
    private TextView content_tv, reason_tv;
    private EditText actualname_et, experience_et, edit_introduction, nick_et, phone_et;
    private RoundAngleImageView head_iv;

    /**
     * mGoodAtList is replaced by getDomainData and handed to the adapter with setList; the isCheck
     * flags on its items are the selection that submit reads.
     */
    private GoodAtAdapter mGoodAtAdapter;
    private List<GoodAt> mGoodAtList = new ArrayList<>();
    /**
     * Avatar URL, set by the upload callback or by the loaded profile; submit refuses to continue
     * while it is empty.
     */
    String url;
    /**
     * familyId and educationId come from the selection dialogs or from getData, and setData sends
     * them in every mode.
     */
    private String actualname, time, location, experience, familyId, educationId;
    /**
     * Rebuilt on each submit as a comma-joined list of checked domain ids.
     */
    private StringBuilder domainIds;
    /**
     * The saved* fields keep the profile values loaded by getData. In modes 2 and 5, setData
     * compares against them and sends gender, birthday and area only when they differ.
     */
    private String phone, sexCode, savedTime, savedLocation, savedSexCode;
    /**
     * Set from the certificate screen's result or from the profile's cert_type; only sent outside
     * modes 2 and 5.
     */
    private String certType;
    /**
     * Image lists passed to and from the child activities as JSON; each result or profile load
     * replaces the whole list.
     */
    private List<String> card_img = new ArrayList<>(), cert_img = new ArrayList<>();
    /**
     * Form mode from the intent; 0 when the extra is absent.
     */
    private int tag;
    /**
     * isNext is set only by the "next" button, so a mode 3 success opens another blank form;
     * isCard marks that the identity screen returned images, so modes 2 and 5 resend card_img only
     * then.
     */
    private boolean isNext, isCard;
    /**
     * Created only in mode 0, by initModel.
     */
    private LoginFragmentViewModel mFragmentViewModel;
    /**
     * Options for the education dialog; empty until getEducationData succeeds.
     */
    private List<DialogBean> mEducation = new ArrayList<>();
    /**
     * Appended to each field title to form the confirm dialog message.
     */
    private String text = "不可随意修改，需重新提交审核（审核期间不可提供咨询服务）。";
    TextView phone_tv;
    /**
     * Parsed from the "mLoginData" extra, only in mode 1.
     */
    LoginData loginData = null;
    String nickname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_consultant;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tag = getIntent().getIntExtra("tag", 0);

        LinearLayout top_layout = findViewById(R.id.top_layout);
        LinearLayout reason_layout = findViewById(R.id.reason_layout);
        reason_tv = findViewById(R.id.reason_tv);
        content_tv = findViewById(R.id.content_tv);
        tv_count = findViewById(R.id.tv_count);
        edit_introduction = findViewById(R.id.edit_introduction);
        nick_et = findViewById(R.id.nick_et);
        actualname_et = findViewById(R.id.actualname_et);
        phone_et = findViewById(R.id.phone_et);
        phone_tv = findViewById(R.id.phone_tv);
        birth_tv = findViewById(R.id.birth_tv);
        certificate_tv = findViewById(R.id.certificate_tv);
        certification_tv = findViewById(R.id.certification_tv);
        experience_et = findViewById(R.id.experience_et);
        family_situation_tv = findViewById(R.id.family_situation_tv);
        education_level_tv = findViewById(R.id.education_level_tv);
        TextView title_tv = findViewById(R.id.action_title);
        TextView submit_tv = findViewById(R.id.submit_tv);
        TextView submit_next_tv = findViewById(R.id.submit_next_tv);
        TextView replace_tv = findViewById(R.id.replace_tv);

        // Mode 3 adds a member with an editable phone and a "next" button; mode 1 shows the top
        // and reason panels; mode 0 sets up the login observer; modes 2 and 5 edit an existing
        // profile with real name and experience locked. Other values keep the layout defaults.
        switch (tag) {
            case 3:
                title_tv.setText("咨询师");
                submit_next_tv.setVisibility(View.VISIBLE);
                phone_et.setVisibility(View.VISIBLE);
                phone_tv.setVisibility(View.GONE);
                replace_tv.setVisibility(View.GONE);
                break;
            case 1:
                String data = getIntent().getStringExtra("mLoginData");
                if (!TextUtils.isEmpty(data)) {
                    loginData= JsonUtil.JsonToObj(data,LoginData.class);
                }
                top_layout.setVisibility(View.VISIBLE);
                reason_layout.setVisibility(View.VISIBLE);
                content_tv.setVisibility(View.GONE);
                break;
            case 0:
                initModel();
                break;
            case 2:
            case 5:
                title_tv.setText("个人信息");
                top_layout.setVisibility(View.VISIBLE);
                BaseUtil.setChangeable(actualname_et, false);
                BaseUtil.setNumberChangeable(experience_et, false);
                submit_tv.setText("保存");
                break;
        }

        // Ties the introduction field to the tv_count counter with a limit of 500, the same
        // denominator getData writes.
        BaseUtil.addTextChanged(edit_introduction, tv_count, 500);
        sex_tv = findViewById(R.id.sex_tv);
        sex_tv.setOnClickListener(this);
        head_iv = findViewById(R.id.head_iv);
        head_iv.setOnClickListener(this);

        location_tv = findViewById(R.id.location_tv);
        location_tv.setOnClickListener(this);
        initRv();
        initCityPicker();


        findViewById(R.id.go_certification_tv).setOnClickListener(this);
        replace_tv.setOnClickListener(this);
        family_situation_tv.setOnClickListener(this);
        // In modes 2 and 5 the certificate cannot be changed here, matching submit and setData,
        // which skip it there.
        if (tag != 2 && tag != 5) {
            certificate_tv.setOnClickListener(this);
        }
        birth_tv.setOnClickListener(this);
        education_level_tv.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
        submit_next_tv.setOnClickListener(this);

    }

    /**
     * Four-column grid of domain tags; several can be checked at once.
     */
    private void initRv() {
        RecyclerView good_rv = findViewById(R.id.good_rv);
        good_rv.setLayoutManager(new GridLayoutManager(this, 4));
        good_rv.setAdapter(mGoodAtAdapter = new GoodAtAdapter(mGoodAtList));
        mGoodAtAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the clicked item flips its isCheck; the others keep their state, then the whole
            // grid is redrawn.
            for (int i = 0; i < mGoodAtList.size(); i++) {
                GoodAt goodAt = mGoodAtList.get(i);
                if (i == position) {
                    if (goodAt.isCheck) {
                        goodAt.isCheck = false;
                    } else {
                        goodAt.isCheck = true;
                    }
                }
            }
            mGoodAtAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Configures the picker for province, city and district, and writes the picked area into
     * location_tv.
     */
    private void initCityPicker() {
        jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        cityPicker = new JDCityPicker();
        cityPicker.init(this);
        cityPicker.setConfig(jdCityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Names are joined with no separator, so picks "A", "B", "C" show "ABC"; this text
                // later becomes the area value.
                location_tv.setText(province.getName() + city.getName() + district.getName());
                location_tv.setTextColor(getResources().getColor(R.color.black_4d));
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Only starts the request chain; getDomainData triggers the later steps itself.
     */
    @Override
    protected void initData() {
        getDomainData();

    }

    /**
     * Callback run once the user accepts the warning dialog.
     */
    private interface onConfirmListener {
        void onConfirmClick();
    }

    /**
     * Message is the field title followed by text; the listener runs only when the confirm button
     * is pressed.
     */
    private void showConfirmDialog(String title, ApplyConsultantActivity.onConfirmListener onConfirmListener) {
        new ConfirmDialog.Builder(this).setViewShow(title + text, "确定").setListener(() -> {
            onConfirmListener.onConfirmClick();
        }).show();
    }

    /**
     * In modes 2 and 5, gender, birthday, location and identity run the same action as other
     * modes, but only after the warning dialog is confirmed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_tv:
                if (tag == 2 || tag == 5) {
                    showConfirmDialog("性别", new onConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            new InformationDialog.Builder(ApplyConsultantActivity.this).setType(1, sex_tv, null).setListener(item -> {
                                // The dialog gets sex_tv to show the choice, while the returned
                                // item is kept as the code sent as gender.
                                sexCode = item;
                            }).show();
                        }
                    });


                } else {
                    new InformationDialog.Builder(this).setType(1, sex_tv, null).setListener(item -> {
                        sexCode = item;
                    }).show();
                }


                break;
            case R.id.head_iv:
                // The chosen photo comes back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                RequestPermissionUtil.selectSinglePhotos(this);
                break;
            case R.id.birth_tv:
                if (tag == 2 || tag == 5) {
                    showConfirmDialog("出生年月", new onConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            BaseUtil.showTimeDialog(ApplyConsultantActivity.this, 3, date -> {
                                // Stored as yyyy-MM-dd text, which submit reads back as the
                                // birthday value.
                                birth_tv.setText(TimeUtil.getTimeWithDate(date, "yyyy-MM-dd"));
                            });
                        }
                    });

                } else {
                    BaseUtil.showTimeDialog(this, 3, date -> {
                        birth_tv.setText(TimeUtil.getTimeWithDate(date, "yyyy-MM-dd"));
                    });
                }

                break;
            case R.id.location_tv:
                if (tag == 2 || tag == 5) {
                    showConfirmDialog("所在地", new onConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            cityPicker.showCityPicker();
                        }
                    });

                } else {
                    cityPicker.showCityPicker();
                }

                break;
            case R.id.go_certification_tv:

                if (tag == 2 || tag == 5) {
                    showConfirmDialog("身份认证", new onConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(ApplyConsultantActivity.this, VerifiedActivity.class);
                            // Current ID images go along as JSON so the child screen can show
                            // them; its result returns under request code 102.
                            intent.putExtra("imgs", JsonUtil.ObjToJson(card_img));
                            startActivityForResult(intent, 102);
                        }
                    });
                } else {
                    Intent intent = new Intent(ApplyConsultantActivity.this, VerifiedActivity.class);
                    intent.putExtra("imgs", JsonUtil.ObjToJson(card_img));
                    startActivityForResult(intent, 102);
                }
                break;
            case R.id.replace_tv:
                // The local phone hides the field of the same name and holds the number as
                // displayed.
                String phone = phone_tv.getText().toString();
                new WithTitleConfirmDialog.Builder(this).setViewShow("更换已绑定的手机号", "当前绑定的手机号为" + phone, "更换").setListener(() -> {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("tag", 1);
                    // The new number returns under request code 100.
                    startActivityForResult(intent, 100);
                }).show();
                break;
            case R.id.certificate_tv:

                // Current certificate name, images and type are passed on; the result returns
                // under request code 101.
                String name = certificate_tv.getText().toString();
                Intent intent = new Intent(this, MyCertificateActivity.class);
                intent.putExtra("imgs", JsonUtil.ObjToJson(cert_img));
                intent.putExtra("name", name);
                intent.putExtra("type", certType);
                startActivityForResult(intent, 101);
                break;
            case R.id.family_situation_tv:

                // The dialog updates family_situation_tv, and the returned id is kept for the
                // family value.
                new InformationDialog.Builder(this).setType(2, family_situation_tv, null).setListener(id -> {
                    familyId = id;
                }).show();
                break;
            case R.id.education_level_tv:

                // Uses the education list loaded by getEducationData; the returned id is kept for
                // the education value.
                new InformationDialog.Builder(this).setType(3, education_level_tv, mEducation).setListener(id -> {
                    educationId = id;
                }).show();
                break;
            case R.id.submit_tv:
                submit();
                break;
            case R.id.submit_next_tv:
                // Marks this submit so that a mode 3 success opens a new form.
                isNext = true;
                submit();
                break;

        }
    }


    /**
     * Checks fields in a fixed order; the first missing one shows a toast and returns without any
     * request. Real name, certificate and experience are skipped in modes 2 and 5, and the phone
     * is checked only in mode 3.
     */
    private void submit() {
        nickname = nick_et.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show("请填写昵称");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("请上传头像");
            return;
        }
        if (tag != 2 && tag != 5) {
            actualname = actualname_et.getText().toString();
            if (TextUtils.isEmpty(actualname)) {
                ToastUtils.show("请填写真实姓名");
                return;
            }
        }

        if (tag == 3) {
            phone = phone_et.getText().toString();
            // Returns with no toast of its own here when BaseUtil.isErrorPhone reports the number
            // invalid.
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
        }

        if (sex_tv.getText().toString().equals("请选择")) {
            ToastUtils.show("请选择性别");
            return;
        }
        time = birth_tv.getText().toString();
        if (time.equals("请选择")) {
            ToastUtils.show("请选择出生年月");
            return;
        }

        if (tag != 2 && tag != 5) {
            if (certificate_tv.getText().toString().equals("请选择")) {
                ToastUtils.show("请选择证书");
                return;
            }

        }
        // certification_tv stays empty until ID images arrive, then reads "身份证", so empty text
        // means identity was not provided.
        if (TextUtils.isEmpty(certification_tv.getText().toString())) {
            ToastUtils.show("请身份认证");
            return;
        }
        // An empty list means the domain tags never loaded.
        if (mGoodAtList.size() == 0) {
            ToastUtils.show("请选择擅长领域");
            return;
        }
        // Joins checked ids with commas, the first without a leading comma: checked ids 3 and 7
        // give "3,7".
        boolean isSelect = false;
        domainIds = new StringBuilder();
        for (int i = 0; i < mGoodAtList.size(); i++) {
            GoodAt goodAt = mGoodAtList.get(i);
            if (goodAt.isCheck) {
                if (!isSelect) {
                    domainIds.append(goodAt.id);
                    isSelect = true;
                } else {
                    domainIds.append(",").append(goodAt.id);
                }
            }

        }
        // No checked item leaves the builder empty.
        if (TextUtils.isEmpty(domainIds)) {
            ToastUtils.show("请选择擅长领域");
            return;
        }

        if (tag != 2 && tag != 5) {
            experience = experience_et.getText().toString();
            if (TextUtils.isEmpty(experience)) {
                ToastUtils.show("请填写经验");
                return;
            }
        }

        // Area text comes from the picker or from the loaded profile.
        location = location_tv.getText().toString();
        if (location.equals("请选择")) {
            ToastUtils.show("请选择所在地");
            return;
        }
        if (family_situation_tv.getText().toString().equals("请选择")) {
            ToastUtils.show("请选择婚姻状况");
            return;
        }

        if (education_level_tv.getText().toString().equals("请选择")) {
            ToastUtils.show("请选择教育水平");
            return;
        }
        setData();
    }

    /**
     * Builds the request map from the values submit stored, picks the endpoint by tag, and posts
     * it.
     */
    private void setData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("avatar", url);
        params.put("domainIds", domainIds.toString());
        // New applications and member adds send every certificate, identity and personal field.
        if (tag != 2 && tag != 5) {
            params.put("cert_type", certType);
            params.put("cert_img", Util.getBuilder(cert_img).toString());
            params.put("realname", actualname);
            params.put("work_year", experience);
            params.put("card_img", Util.getBuilder(card_img).toString());
            params.put("gender", sexCode);
            params.put("birthday", time);
            params.put("area", location);
        } else {

            // Profile edits resend ID images only after a new identity result.
            if (isCard) {
                params.put("card_img", Util.getBuilder(card_img).toString());
            }
            // Each is compared with the value getData loaded; a birthday that still matches the
            // loaded one is left out of the map.
            if (!TextUtils.equals(savedSexCode, sexCode)) {
                params.put("gender", sexCode);

            }
            if (!TextUtils.equals(savedTime, time)) {
                params.put("birthday", time);
            }
            if (!TextUtils.equals(savedLocation, location)) {
                params.put("area", location);
            }
        }
        // Education and family are sent in every mode.
        params.put("education", educationId);
        params.put("family", familyId);
        String content = edit_introduction.getText().toString();
        // The content key is left out when the introduction is empty.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        String requestUrl = "";
        // Mode 3 adds the mobile number and posts to the member-add endpoint, modes 2 and 5 post
        // to the profile endpoint, and the remaining modes post to the apply endpoint.
        switch (tag) {
            default:
                requestUrl = "https://api.example/api/advisers/advisersApply";
                break;
            case 3:
                params.put("mobile", phone);
                requestUrl = "https://api.example/api/studio/studioMemberAdd";
                break;
            case 2:
            case 5:
                requestUrl = "https://api.example/api/advisers/profile";
                break;

        }
        OkGoUtil.postReqMap(requestUrl, this, params, true, new OkGoUtil.GetResults() {

            @Override
            public void success(String data) {
                hideDialog();
                // Only modes 0, 2, 3 and 5 do extra work; every mode finishes the screen
                // afterwards.
                switch (tag) {
                    case 5:
                    case 2:
                        //保存修改的个人信息
                        SharedPreferencesUtil.putString("gzw_nickname",nickname);
                        SharedPreferencesUtil.putString("gzw_head",url);
                        EventBusUtil.post(new EventMsg<>(5, 1));

                        break;
                    case 3:
                        // Opens a new blank mode 3 form before this one finishes.
                        if (isNext) {
                            Intent intent = new Intent(ApplyConsultantActivity.this, ApplyConsultantActivity.class);
                            intent.putExtra("tag", 3);
                            startActivity(intent);
                        }
                        break;
                    case 0:
                        // Mode 0 moves to the success screen with a notice that review is pending.
                        startActivity(RegisterSuccessActivity.class);
                        ToastUtils.show("您已注册成功，请耐心等待审核，大约需3-5个工作日");
                        break;
                }
                finish();
            }

            @Override
            public void error() {
                // Failure only hides the dialog, so the form stays filled for another try.
                hideDialog();
            }
        });

    }


    private void loginHx() {
        mFragmentViewModel.login(SharedPreferencesUtil.getString("gzw_username"), "IM_PASSWORD_PLACEHOLDER", false);
    }

    /**
     * Gets the login view model through the application factory and observes its login result.
     */
    private void initModel() {
        mFragmentViewModel = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication()))
                .get(LoginFragmentViewModel.class);
        mFragmentViewModel.getLoginObservable().observe(this, response -> {
            parseResource(response, new OnResourceParseCallback<EaseUser>(true) {
                @Override
                public void onSuccess(EaseUser data) {
                    // On success, copies the current avatar, nickname and the phone text shown on
                    // screen into loginData before saving it.
                    Log.e("login", "login success");
                    //保存咨询师信息
                    loginData.avatar=url;
                    loginData.nickname=nickname;
                    loginData.mobile=phone_tv.getText().toString();
                    Util.saveLoginData(loginData, ApplyConsultantActivity.this, false);
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    // An authentication failure shows its own string; other codes show the
                    // returned message unchanged.
                    if (code == EMError.USER_AUTHENTICATION_FAILED) {
                        ToastUtils.show(R.string.demo_error_user_authentication_failed);
                    } else {
                        ToastUtils.show(message);
                    }
                }

                @Override
                public void onLoading(EaseUser data) {
                    super.onLoading(data);
                    showDialog();
                }

                @Override
                public void hideLoading() {
                    super.hideLoading();
                    hideDialog();
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //更换手机号
                    String phone = data.getStringExtra("phone");
                    // Only the masked form of the new number is displayed.
                    phone = BaseUtil.hideMobilePhone(phone);
                    phone_tv.setText(phone);
                    break;

                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    // Uses the compressed path of the first selected item. The image shows at
                    // once, but url is set only when the upload callback returns, so submitting
                    // earlier still fails the avatar check.
                    String path = localMedia.get(0).getCompressPath();
                    GlideUtil.loadImage(this, head_iv, path, 0);
                    //调用上传图片接口
                    Util.reqUpload(this, new File(path), true, url -> {
                        //头像链接
                        this.url = url;
                    });
                    break;


                case 101:
                    // An empty result keeps the previous certificate images, name and type.
                    String ja = data.getStringExtra("imgs");
                    if (!TextUtils.isEmpty(ja)) {
                        cert_img = JsonUtil.toList(ja, String.class);
                        String name = data.getStringExtra("name");
                        certificate_tv.setText(name);
                        certType = data.getStringExtra("type");
                    }
                    break;
                case 102:
                    String json = data.getStringExtra("imgs");
                    if (!TextUtils.isEmpty(json)) {
                        // isCard is set even for an empty list, but the "身份证" label appears only
                        // when at least one image came back.
                        isCard = true;
                        card_img = JsonUtil.toList(json, String.class);
                        if (card_img.size() > 0) {
                            certification_tv.setText("身份证");

                        }
                    }
                    break;

            }
        }
    }

    /**
     * First step of the chain; the education request starts only on success. An error stops the
     * chain and leaves the grid empty, so submit reports the domain as missing.
     */
    private void getDomainData() {
        showDialog();
        OkGoUtil.getReq("https://api.example/api/common/domainTags", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // The field gets the new list, which the adapter click handler and submit read.
                mGoodAtList = JsonUtil.toList(data, GoodAt.class);
                mGoodAtAdapter.setList(mGoodAtList);
                getEducationData();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Second step; loads the education options and then, for modes other than 3 and 4, the saved
     * profile.
     */
    private void getEducationData() {
        showDialog();
        OkGoUtil.getReq("https://api.example/api/common/education", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                mEducation = JsonUtil.toList(data, DialogBean.class);
                if (tag != 3 && tag != 4) {
                    getData();
                }

            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Fills the form from the saved profile. setText and setContent skip empty values, so unset
     * selectors keep "请选择" and still fail submit's checks.
     */
    private void getData() {
        showDialog();
        OkGoUtil.postReq("https://api.example/api/advisers/userInfo", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                hideDialog();
                ConsultantInformation mConsultantInformation = JsonUtil.getInstance().toObject(data, ConsultantInformation.class);
                // The rejection reason is shown only in mode 1.
                if (tag == 1) {
                    reason_tv.setText(mConsultantInformation.reason);
                }

                setContent(nick_et,mConsultantInformation.nickname);
                setContent(actualname_et, mConsultantInformation.realname);
                setContent(experience_et, mConsultantInformation.work_year);
                String content = mConsultantInformation.content;
                setContent(edit_introduction, content);
                if (!TextUtils.isEmpty(content)) {
                    // A 120-character introduction shows "120/500".
                    tv_count.setText(content.length() + "/500");
                }
                setText(phone_tv, BaseUtil.hideMobilePhone(mConsultantInformation.moble));

                setText(birth_tv, mConsultantInformation.birthday);
                // The saved* copies are the baseline setData compares against in modes 2 and 5.
                savedTime = mConsultantInformation.birthday;
                setText(location_tv, mConsultantInformation.area);
                savedLocation = mConsultantInformation.area;
                certType = mConsultantInformation.cert_type + "";
                setText(certificate_tv, mConsultantInformation.cert);
                sexCode = mConsultantInformation.gender_value + "";
                savedSexCode = mConsultantInformation.gender_value + "";
                setText(sex_tv, mConsultantInformation.gender);
                familyId = mConsultantInformation.family_id + "";
                setText(family_situation_tv, mConsultantInformation.family);
                educationId = mConsultantInformation.educationId + "";
                setText(education_level_tv, mConsultantInformation.education);
                // A loaded avatar URL passes the avatar check without a new upload.
                url = mConsultantInformation.avatar;
                GlideUtil.loadHead(ApplyConsultantActivity.this, head_iv, url);
                cert_img = mConsultantInformation.cert_img;
                card_img = mConsultantInformation.card_img;
                if (card_img != null && card_img.size() > 0) {
                    certification_tv.setText("身份证");

                }
                //选择过的领域
                String domainsId = mConsultantInformation.domainsId;
                // Marks the profile's domains as checked. This works because the chain loaded the
                // tag list first; if that list is empty, nothing is marked.
                if (!TextUtils.isEmpty(domainsId) && mGoodAtList.size() > 0) {
                    List<String> goods = new ArrayList<>();
                    // "2,5" splits into "2" and "5", and tags with those ids are checked; a value
                    // with no comma is added as a single id, and ids not in the tag list are
                    // ignored.
                    if (domainsId.contains(",")) {
                        goods = Arrays.asList(domainsId.split(","));
                    } else {
                        goods.add(domainsId);
                    }
                    for (int i = 0; i < goods.size(); i++) {
                        for (int y = 0; y < mGoodAtList.size(); y++) {
                            if (TextUtils.equals(goods.get(i), mGoodAtList.get(y).id)) {
                                mGoodAtList.get(y).isCheck = true;
                            }
                        }
                    }
                    mGoodAtAdapter.setList(mGoodAtList);
                }


            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Puts the caret at the end of the filled text; an empty value leaves the field unchanged.
     */
    private void setContent(EditText editText, String data) {
        if (!TextUtils.isEmpty(data)) {
            editText.setText(data);
            editText.setSelection(data.length());
        }
    }

    /**
     * Empty values leave the current text, such as a "请选择" placeholder, in place.
     */
    private void setText(TextView textView, String data) {
        if (!TextUtils.isEmpty(data)) {
            textView.setText(data);
        }
    }

}
