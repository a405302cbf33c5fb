// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a labelled place on the map. The
// stand-in map draws no places, so it never hands one out.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

    private LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
