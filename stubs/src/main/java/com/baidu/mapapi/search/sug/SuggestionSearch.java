// Stand-in for the Baidu search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), whose online
// place search is not rebuilt: it suggests the places in testPlaces whose name contains the keyword.
// testPlaces is null (no places) unless a test sets it; GeoCoder resolves points to the same places.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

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
        if (testPlaces != null && option.keyword != null) {
            for (SuggestionResult.SuggestionInfo place : testPlaces) {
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

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
