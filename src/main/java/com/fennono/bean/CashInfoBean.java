/*
 * Holds two amounts, cash and withdrawCash, as doubles with getters only.
 */
package com.fennono.bean;

public class CashInfoBean {

    private double cash;
    private double withdrawCash;

    public double getCash() {
        return cash;
    }

    public double getWithdrawCash() {
        return withdrawCash;
    }
}
