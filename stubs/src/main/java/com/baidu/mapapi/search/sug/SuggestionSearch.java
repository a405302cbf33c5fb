// Stand-in for the Baidu search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), whose online
// place search is not rebuilt: it suggests the places in testPlaces whose name contains the keyword.
// testPlaces is null unless a test sets it; then the places come from the system property app.places
// ("name,city,district,lat,lng" entries separated by ";"), else there are none. GeoCoder resolves
// points to the same places.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    /** Set by tests only. */
    public static List<SuggestionResult.SuggestionInfo> testPlaces;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** The result arrives on the main thread. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        if (option.keyword != null) {
            for (SuggestionResult.SuggestionInfo place : places()) {
                if (place.key != null && place.key.contains(option.keyword)) {
                    found.add(place);
                }
            }
        }
        SuggestionResult result = new SuggestionResult(found);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    /** testPlaces, else the places of the app.places setting. */
    public static List<SuggestionResult.SuggestionInfo> places() {
        if (testPlaces != null) {
            return testPlaces;
        }
        List<SuggestionResult.SuggestionInfo> places = new ArrayList<>();
        for (String entry : System.getProperty("app.places", "").split(";")) {
            String[] parts = entry.split(",");
            if (parts.length == 5) {
                SuggestionResult.SuggestionInfo place = new SuggestionResult.SuggestionInfo();
                place.key = parts[0].trim();
                place.city = parts[1].trim();
                place.district = parts[2].trim();
                place.pt = new LatLng(Double.parseDouble(parts[3].trim()), Double.parseDouble(parts[4].trim()));
                places.add(place);
            }
        }
        return places;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
