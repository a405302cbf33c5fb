// Stand-in for CityPicker's com.lljjcoder.bean.CityBean: the chosen city.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
