/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (no AMap client is served
 * here). startLocation() delivers one fix to the listener on the main thread, taken from the system
 * properties amap.lat / amap.lng (default: Shanghai), or a failed fix (zero coordinates) carrying the error
 * code in amap.error (e.g. 12, no location permission). onDestroy() drops the listener.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocationListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation("lbs");
                location.setErrorCode(Integer.parseInt(System.getProperty("amap.error", "0")));
                if (location.getErrorCode() == 0) {
                    location.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "31.2304")));
                    location.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "121.4737")));
                }
                if (listener == l) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }
}
