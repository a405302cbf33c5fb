// Stand-in for CityPicker's com.lljjcoder.style.citycustome.CustomCityPicker, which no registry
// here serves: instead of three wheels, one list dialog per level of the given tree.
package com.lljjcoder.style.citycustome;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;

import java.util.List;

public class CustomCityPicker {

    private final Context context;
    private CustomConfig config = new CustomConfig.Builder().build();
    private OnCustomCityPickerItemClickListener listener;

    public CustomCityPicker(Context context) {
        this.context = context;
    }

    public void setCustomConfig(CustomConfig config) {
        this.config = config;
    }

    public void setOnCustomCityPickerItemClickListener(OnCustomCityPickerItemClickListener listener) {
        this.listener = listener;
    }

    /** Nothing opens for an empty tree. */
    public void showCityPicker() {
        List<CustomCityData> provinces = config.getCityDataList();
        if (provinces != null && !provinces.isEmpty()) {
            choose(provinces, new CustomCityData[3], 0);
        }
    }

    private void choose(List<CustomCityData> items, CustomCityData[] picked, int level) {
        if (level == picked.length || items == null || items.isEmpty()) {
            if (listener != null) {
                listener.onSelected(picked[0], picked[1], picked[2]);
            }
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle("请选择")
                .setItems(names, (dialog, which) -> {
                    picked[level] = items.get(which);
                    choose(items.get(which).getList(), picked, level + 1);
                })
                .setNegativeButton("取消", (dialog, which) -> cancel())
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
