// Stand-in for CityPicker's com.lljjcoder.bean.ProvinceBean: the chosen province.
package com.lljjcoder.bean;

public class ProvinceBean {

    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
