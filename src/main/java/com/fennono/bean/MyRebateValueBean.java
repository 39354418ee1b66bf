/*
 * Two rebate amounts, the total and the current value, held as doubles with getters only.
 */
package com.fennono.bean;

public class MyRebateValueBean {

    private double rebateTotal;
    private double rebateValue;

    public double getRebateTotal() {
        return rebateTotal;
    }

    public double getRebateValue() {
        return rebateValue;
    }
}
