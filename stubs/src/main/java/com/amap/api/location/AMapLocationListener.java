/*
 * Stand-in for AMapLocationListener of the AMap location SDK, which no registry here serves.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
