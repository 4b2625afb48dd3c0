/* Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a plain Location, as in the SDK. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a good fix; otherwise the SDK's error code, with zero coordinates. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
