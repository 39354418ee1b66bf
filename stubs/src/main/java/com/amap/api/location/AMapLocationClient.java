/*
 * Stand-in for AMapLocationClient of the AMap location SDK, which no registry here serves. The app never starts a
 * location request, so no location is ever reported.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
    }

    public void stopLocation() {
    }
}
