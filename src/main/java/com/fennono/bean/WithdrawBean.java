/*
 * Groups a list of MyBankBean entries with one double, myCash; both stay null and 0.0 until their
 * setters run.
 */
package com.fennono.bean;

import java.util.List;

public class WithdrawBean {

    private List<MyBankBean> bankList;
    private double myCash;

    public List<MyBankBean> getBankList() {
        return bankList;
    }

    public void setBankList(List<MyBankBean> bankList) {
        this.bankList = bankList;
    }

    public double getMyCash() {
        return myCash;
    }

    public void setMyCash(double myCash) {
        this.myCash = myCash;
    }
}
