package com.fennono.bean;

/**
 * The boot image (api/adv/getBootImg.html); SplashActivity reads the same keys from JSON.
 */
public class ADBean {

    private String img_src;
    private String url;
    private int show_seconds;
}
