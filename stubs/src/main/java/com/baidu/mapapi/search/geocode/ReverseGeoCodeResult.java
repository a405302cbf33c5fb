// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the
// place found for a point; every part is null when none was found.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.sug.SuggestionResult;

public class ReverseGeoCodeResult {

    private final SuggestionResult.SuggestionInfo place;

    ReverseGeoCodeResult(SuggestionResult.SuggestionInfo place) {
        this.place = place;
    }

    public String getAddress() {
        return place == null ? null : place.city + place.district + place.key;
    }

    /** City and district. */
    public String getAddressDetail() {
        return place == null ? null : place.city + " " + place.district;
    }

    public String getBusinessCircle() {
        return null;
    }

    /** The place's name. */
    public String getSematicDescription() {
        return place == null ? null : place.key;
    }
}
