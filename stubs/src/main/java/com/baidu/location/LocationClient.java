// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), whose native and online
// positioning is not rebuilt. start() delivers one fix, on the main thread: testLocation when a test
// has set it, else the point in the system property app.location ("lat,lng", in the coordinate
// type asked for, optionally followed by ",province,city,district,street" for the fix's address),
// else a failed fix (locType TypeCriteriaException).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Set by tests only. */
    public static BDLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(() -> {
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    /** A fix not yet delivered is dropped. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation locate() {
        if (testLocation != null) {
            return testLocation;
        }
        BDLocation location = new BDLocation();
        location.setCoorType(option.coorType);
        location.setLocType(BDLocation.TypeCriteriaException);
        String setting = System.getProperty("app.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                double latitude = Double.parseDouble(parts[0].trim());
                double longitude = Double.parseDouble(parts[1].trim());
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setLocType(BDLocation.TypeGpsLocation);
                if (parts.length == 6) {
                    location.setProvince(parts[2].trim());
                    location.setCity(parts[3].trim());
                    location.setDistrict(parts[4].trim());
                    location.setTown("");
                    location.setStreet(parts[5].trim());
                    location.setStreetNumber("");
                }
            } catch (RuntimeException e) {
                // not "lat,lng": no fix
            }
        }
        return location;
    }
}
