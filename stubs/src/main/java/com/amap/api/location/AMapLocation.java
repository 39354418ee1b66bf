/*
 * Stand-in for AMapLocation of the AMap location SDK, which no registry here serves: a Location with an error code
 * (0 means located; always 0 here).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return 0;
    }
}
