/* Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch: the app only declares a field of it. */
package com.amap.api.services.geocoder;

public class GeocodeSearch {
}
