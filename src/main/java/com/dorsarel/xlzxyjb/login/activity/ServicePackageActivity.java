/*
 * Lets a consultant choose which paid services to offer, voice and face-to-face, and set a price
 * for each. initData starts two requests: one fetches the allowed price range into min, max and
 * hint, and the other fetches the current settings, then checks and fills the matching rows. The
 * selection is held as two booleans and also encoded in tag as a mode. On submit, each chosen
 * price is checked against the fetched range before editService posts the mode and prices. The
 * face-to-face rows are made visible here only when the intent passes isHave true.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.login.bean.LevelInterval;
import com.dorsarel.xlzxyjb.login.bean.ServicePackage;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ServicePackageActivity extends MyAppCompatActivity {

    /**
     * Service mode shared by the submit check, the loaded settings and editService: 0 none, 1
     * voice, 2 face-to-face, 3 both.
     */
    private int tag = 0;
    private boolean isVoiceCheck;
    private boolean isFaceCheck;
    private ImageView voice_iv;
    private ImageView face_iv;

    private EditText voice_et;
    private EditText face_et;

    private String voice_money;
    private String scene_money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_package;
    }

    @Override
    protected void initData() {
        setPriceData();
        setData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        boolean isHave = getIntent().getBooleanExtra("isHave", false);
        if (isHave) {
            findViewById(R.id.all_face_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.all_face_price_layout).setVisibility(View.VISIBLE);
        }

        LinearLayout voice_layout = findViewById(R.id.voice_layout);
        LinearLayout face_layout = findViewById(R.id.face_layout);
        voice_iv = findViewById(R.id.voice_iv);
        face_iv = findViewById(R.id.face_iv);

        ImageView sub_iv = findViewById(R.id.sub_iv);
        ImageView add_iv = findViewById(R.id.add_iv);
        TextView minutes_tv = findViewById(R.id.minutes_tv);

        voice_et = findViewById(R.id.voice_et);
        face_et = findViewById(R.id.face_et);
        // Both price fields start locked, and a field becomes editable only when its row is
        // checked.
        BaseUtil.setNumberChangeable(voice_et,false);
        BaseUtil.setNumberChangeable(face_et,false);

        // Tapping a row flips its flag, locks or unlocks its price field and swaps the check icon.
        // The typed price is not cleared here.
        voice_layout.setOnClickListener(v -> {
            isVoiceCheck = !isVoiceCheck;
            BaseUtil.setNumberChangeable(voice_et,isVoiceCheck);
            if (isVoiceCheck) {
                voice_iv.setImageResource(R.mipmap.check_sel);
            } else {
                voice_iv.setImageResource(R.mipmap.check_nor);
            }
        });
        face_layout.setOnClickListener(v -> {
            isFaceCheck = !isFaceCheck;
            BaseUtil.setNumberChangeable(face_et,isFaceCheck);
            if (isFaceCheck) {
                face_iv.setImageResource(R.mipmap.check_sel);
            } else {
                face_iv.setImageResource(R.mipmap.check_nor);
            }
        });

        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            // Rebuilds tag from the two flags. Voice alone gives 1 and face alone gives 2; both
            // pass the first two ifs and end at 3, and neither leaves it at 0.
            tag = 0;
            if (isVoiceCheck) tag = 1;
            if (isFaceCheck) tag = 2;
            if (isVoiceCheck && isFaceCheck) tag = 3;
            if (tag == 0) {
                ToastUtils.show("请选择服务类型");
                return;
            }
            voice_money = voice_et.getText().toString();
            scene_money = face_et.getText().toString();
            if (tag==1||tag==3) {
                if(TextUtils.isEmpty(voice_money)){
                    ToastUtils.show("请设置语音咨询价格");
                    return;
                }
                double voice = price(voice_money);
                // Compares against the bounds from setPriceData. Until that request succeeds, min
                // and max are both 0, so any positive price is out of range. With a range of 50 to
                // 300, "30" and "301" are rejected and "50" passes.
                if (voice < min || voice > max) {
                    ToastUtils.show(hint);
                    return;
                }
            }
            if (tag==2||tag==3) {
                if(TextUtils.isEmpty(scene_money)){
                    ToastUtils.show("请设置面对面咨询价格");
                    return;
                }
                double scene = price(scene_money);
                if (scene < min || scene > max) {
                    ToastUtils.show(hint);
                    return;
                }
            }

            editService();
        });
    }

    /**
     * The typed price, or -1, below every range, when the text is no number (a lone ".").
     */
    private static double price(String money) {
        try {
            return Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Bounds of the allowed price and the message built from them; only setPriceData assigns them.
     */
    private int min;
    private int max;
    private String hint;
    private void setPriceData() {
        showDialog();
        // A response with min 50 and max 300 yields the hint 请在¥50~¥300之间设置价格. That text serves as
        // the hint for both fields and as the out-of-range toast.
        OkGoUtil.getReq("https://service.example/api/advisers/levelInterval", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                LevelInterval data = JsonUtil.getInstance().toObject(response, LevelInterval.class);
                max = data.max;
                min = data.min;
                hint = "请在¥"+min+"~¥"+max+"之间设置价格";
                voice_et.setHint(hint);
                face_et.setHint(hint);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void setData() {
        showDialog();
        OkGoUtil.postReq("https://service.example/api/advisers/service", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                ServicePackage data = JsonUtil.getInstance().toObject(response, ServicePackage.class);
                // The stored mode sets tag and the flags for the rows it includes; flags for rows
                // it leaves out are not reset.
                tag = data.mode;
                if (tag==1||tag==3) {
                    isVoiceCheck = true;
                    setState(voice_iv,data.voice_money,voice_et);
                }
                if (tag==2||tag==3) {
                    isFaceCheck = true;
                    setState(face_iv,data.scene_money,face_et);
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
    /**
     * Marks a row as checked from loaded data: it ticks the icon, fills the price, puts the cursor
     * after the last character and unlocks the field to match the flag the caller set.
     */
    private void setState(ImageView iv, String money, EditText et){
        iv.setImageResource(R.mipmap.check_sel);
        et.setText(money);
        et.setSelection(money.length());
        BaseUtil.setNumberChangeable(et,true);
    }

    private void editService() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        // Only the prices for the chosen services are sent: mode 1 sends voice_money alone, and
        // mode 3 sends both.
        map.put("mode", tag+"");
        if (tag==1||tag==3) map.put("voice_money", voice_money);
        if (tag==2||tag==3) map.put("scene_money", scene_money);
        OkGoUtil.postReqMap("https://service.example/api/advisers/editService", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                // The screen closes only after the server accepts the change; on error it stays
                // open with its input.
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
