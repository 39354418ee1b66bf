/*
 * Read-only sign-in counters plus a nested image holder; all the counts are ints.
 */
package com.fennono.bean;

/**
 * The daily sign-in state; is_today_signed is 1 once signed today.
 */
public class SigninInfoBean {

    private int is_today_signed;
    /**
     * totalSignCount and need_sign_days are separate counts; nothing here checks one against the
     * other.
     */
    private int totalSignCount;
    private int need_sign_days;
    private MapBean map;

    public int getIs_today_signed() {
        return is_today_signed;
    }

    public int getTotalSignCount() {
        return totalSignCount;
    }

    public int getNeed_sign_days() {
        return need_sign_days;
    }

    public MapBean getMap() {
        return map;
    }

    /**
     * Nested holder for a single image link.
     */
    public static class MapBean {

        private String img_src;

        public String getImg_src() {
            return img_src;
        }
    }
}
