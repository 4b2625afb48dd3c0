/* Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a plain Location, as in the SDK. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
