/*
 * Stand-in for AMapLocationClientOption of the AMap location SDK, which no registry here serves. The stand-in
 * client never locates, so the options are accepted and not used.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setInterval(long interval) {
    }
}
