package com.fennono.model;

/**
 * A location found for a web page, and the page's JavaScript function to call with it.
 */
public class JSLocation {

    private double latitude;
    private double longitude;
    private String callBack;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }
}
