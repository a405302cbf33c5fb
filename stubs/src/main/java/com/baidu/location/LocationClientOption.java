// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption.
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** The address comes with the fix when its source has one. */
    public void setIsNeedAddress(boolean isNeed) {
    }

    /** There is no GPS to open: the fix comes from a setting or a test. */
    public void setOpenGps(boolean openGps) {
    }
}
