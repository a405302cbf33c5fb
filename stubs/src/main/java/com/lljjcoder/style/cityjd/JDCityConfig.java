// Stand-in for CityPicker's com.lljjcoder.style.cityjd.JDCityConfig.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    /** Only the three-level picker is used. */
    public enum ShowType {
        PRO_CITY_DIS
    }

    /** JDCityPicker always shows the three levels. */
    public void setShowType(ShowType showType) {
    }

    public static class Builder {

        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
