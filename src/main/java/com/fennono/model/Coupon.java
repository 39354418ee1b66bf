package com.fennono.model;

import java.io.Serializable;

/**
 * A coupon of the user. status 1 is usable, 2 used; times are unix seconds. price and
 * when_total_fee are text, as CouponFragment and SelectCouponActivity show them as the server sends them.
 */
public class Coupon implements Serializable {

    private int id;
    private String coupon_id;
    private String coupon_name;
    private String price;
    private String when_total_fee;
    private long coupon_begin_time;
    private long coupon_end_time;
    private String note;
    private int status;
    private String h5;

    public int getId() {
        return id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getPrice() {
        return price;
    }

    public String getWhen_total_fee() {
        return when_total_fee;
    }

    public long getCoupon_begin_time() {
        return coupon_begin_time;
    }

    public long getCoupon_end_time() {
        return coupon_end_time;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public String getH5() {
        return h5;
    }
}
