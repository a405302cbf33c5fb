// Stand-in for CityPicker's com.lljjcoder.Interface.OnCustomCityPickerItemClickListener.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CustomCityData;

public abstract class OnCustomCityPickerItemClickListener {

    /** A level whose parent has no children is null. */
    public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
    }

    public void onCancel() {
    }
}
