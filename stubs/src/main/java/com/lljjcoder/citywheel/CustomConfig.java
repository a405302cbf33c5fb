// Stand-in for CityPicker's com.lljjcoder.citywheel.CustomConfig: the tree a CustomCityPicker shows.
package com.lljjcoder.citywheel;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

public class CustomConfig {

    private final List<CustomCityData> cityDataList;

    private CustomConfig(Builder builder) {
        cityDataList = builder.cityDataList;
    }

    public List<CustomCityData> getCityDataList() {
        return cityDataList;
    }

    public static class Builder {

        private List<CustomCityData> cityDataList = new ArrayList<>();

        public Builder setCityData(List<CustomCityData> data) {
            cityDataList = data;
            return this;
        }

        public CustomConfig build() {
            return new CustomConfig(this);
        }
    }
}
