/*
 * gcj2wgs evaluates two polynomial-and-sine series, turns their values into degree offsets with
 * radius-of-curvature terms built from A and EE, and subtracts those offsets from the input point.
 */
package com.fennono.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Coordinate conversions between the map systems used in China.
 */
public class WGSTOBD09 {

    private static final double A = 6378245.0;

    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 to WGS-84 (approximately, by subtracting the offset computed at the given point).
     * Returns the keys "lon" and "lat".
     */
    public static Map<String, Double> gcj2wgs(double lon, double lat) {
        double radLat = lat / 180.0 * Math.PI;
        // magic is 1 − EE·sin²(lat), the term shared by both radii of curvature.
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The series value is divided by the meridian radius A(1−EE)/magic^1.5 scaled by π/180,
        // which turns it into degrees of latitude.
        double dLat = transformLat(lon - 105.0, lat - 35.0) * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Longitude does the same with the parallel radius A/√magic·cos(lat), so dLon grows as
        // cos(lat) shrinks toward the poles.
        double dLon = transformLon(lon - 105.0, lat - 35.0) * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        Map<String, Double> map = new HashMap<>();
        map.put("lon", lon - dLon);
        map.put("lat", lat - dLat);
        return map;
    }

    /**
     * Both series receive the offsets lon−105 and lat−35 passed in by gcj2wgs.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
