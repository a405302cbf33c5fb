// Stand-in for CityPicker's com.lljjcoder.style.cityjd.JDCityPicker, which no registry here serves:
// province, city and district chosen in list dialogs from a small built-in region list (the real
// picker bundles every region of the country).
package com.lljjcoder.style.cityjd;

import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;

import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {

    /** Province, city, then its districts. */
    private static final String[][] REGIONS = {
            {"北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区"},
            {"上海市", "上海市", "黄浦区", "徐汇区", "浦东新区"},
            {"广东省", "广州市", "越秀区", "天河区"},
            {"广东省", "深圳市", "福田区", "南山区"},
    };

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is ignored in this stub, so the picker always runs province, city and district;
     * CityPicker's JDCityPicker reads its show type from this config.
     */
    public void setConfig(JDCityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        CustomCityPicker picker = new CustomCityPicker(context);
        picker.setCustomConfig(new CustomConfig.Builder().setCityData(regions()).build());
        picker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                if (listener != null) {
                    listener.onSelected(new ProvinceBean(province.getName()), new CityBean(city.getName()),
                            new DistrictBean(district.getName()));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        picker.showCityPicker();
    }

    private static List<CustomCityData> regions() {
        List<CustomCityData> provinces = new ArrayList<>();
        for (String[] row : REGIONS) {
            CustomCityData province = provinces.isEmpty() ? null : provinces.get(provinces.size() - 1);
            if (province == null || !province.getName().equals(row[0])) {
                province = new CustomCityData(row[0], row[0]);
                provinces.add(province);
            }
            CustomCityData city = new CustomCityData(row[1], row[1]);
            for (int i = 2; i < row.length; i++) {
                city.getList().add(new CustomCityData(row[i], row[i]));
            }
            province.getList().add(city);
        }
        return provinces;
    }
}
