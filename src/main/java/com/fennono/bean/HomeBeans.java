package com.fennono.bean;

/**
 * A home-page tile: its image and the link it opens.
 */
public class HomeBeans {

    private String img_src;
    private String url;

    public String getImg_src() {
        return img_src;
    }

    public String getUrl() {
        return url;
    }
}
