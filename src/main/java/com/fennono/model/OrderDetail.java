package com.fennono.model;

/**
 * An order with what was taken off its price.
 */
public class OrderDetail extends Order {

    private double coupon_price;
    private double rebate_used;

    public double getCoupon_price() {
        return coupon_price;
    }

    public double getRebate_used() {
        return rebate_used;
    }
}
