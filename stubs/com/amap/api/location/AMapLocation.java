// Stand-in for the AMap location SDK (com.amap.api.location, not served): a fix, or an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String poiName;
    private final String address;

    /**
     * The values are fixed when the object is built, through a constructor that is not public; the
     * SDK's AMapLocation has public constructors and setters for them.
     */
    AMapLocation(double latitude, double longitude, int errorCode, String errorInfo, String poiName, String address) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.poiName = poiName;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }
}
