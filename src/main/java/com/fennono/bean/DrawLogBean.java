/*
 * Read-only values for one withdrawal row. money is a double; every other field, time and status
 * included, is text as received.
 */
package com.fennono.bean;

/**
 * One withdrawal of the user (user/getWithDrawLog.html), listed by WithdrawLogActivity.
 */
public class DrawLogBean {

    /**
     * A double, so an absent amount reads as 0.0.
     */
    private double money;
    private String bank_name;
    private String bank_card;
    private String status_text;
    private String time;

    public double getMoney() {
        return money;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getTime() {
        return time;
    }
}
