/*
 * Holds a place name, distance, area, a checked flag and a Baidu LatLng point.
 */
package com.dorsarel.xlzxyjb.my.bean;

import com.baidu.mapapi.model.LatLng;

public class MySuggestionInfo {
    public String name;
    public String distance;
    public boolean isCheck;
    public LatLng point;
    public String area;
}
