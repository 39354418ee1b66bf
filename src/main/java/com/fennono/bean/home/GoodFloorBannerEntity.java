/*
 * Holds one image link for a goods floor banner.
 */
package com.fennono.bean.home;

public class GoodFloorBannerEntity {

    private String img_src;

    public String getImg_src() {
        return img_src;
    }
}
