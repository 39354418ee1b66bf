package com.fennono.bean.home;

/**
 * The answer to a scanned code (Qrcode/scan.html): the link the app opens next.
 */
public class ScanResultBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
