/*
 * Image link and target link for one home banner, with getters only.
 */
package com.fennono.bean.home;

public class BannerEntity {

    private String img_src;
    private String url;

    public String getImg_src() {
        return img_src;
    }

    public String getUrl() {
        return url;
    }
}
