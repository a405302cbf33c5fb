// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the state MapView draws (my
// location, markers) and its click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    final List<MarkerOptions> markers = new ArrayList<>();
    MyLocationData myLocation;
    boolean myLocationEnabled;
    OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Only the normal map exists here. */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    /**
     * Ignored in this stub, while the Baidu map SDK applies the configuration's mode and marker to
     * the location dot.
     */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * Overlays other than markers are dropped here, while the SDK also draws them.
     */
    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
            view.invalidate();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }
}
