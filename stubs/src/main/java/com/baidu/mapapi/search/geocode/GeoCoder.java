// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), whose online
// geocoder is not rebuilt: a point resolves to the nearest of SuggestionSearch.places() (set by a
// test or the app.places setting), or to nothing.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The result arrives on the main thread. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        SuggestionResult.SuggestionInfo nearest = null;
        double best = Double.MAX_VALUE;
        if (option.location != null) {
            for (SuggestionResult.SuggestionInfo place : SuggestionSearch.places()) {
                double distance = DistanceUtil.getDistance(option.location, place.pt);
                if (distance >= 0 && distance < best) {
                    best = distance;
                    nearest = place;
                }
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** A result not yet delivered is dropped. */
    public void destroy() {
        listener = null;
    }
}
