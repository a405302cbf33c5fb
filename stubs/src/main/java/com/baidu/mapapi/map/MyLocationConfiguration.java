// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration. The stand-in map
// is always centred on my location, as in FOLLOWING mode, with the default dot.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
