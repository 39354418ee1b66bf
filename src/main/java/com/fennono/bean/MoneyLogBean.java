package com.fennono.bean;

/**
 * One line of the account log. time is a 2-character week label, a separator, then the date,
 * e.g. "周三 08-29"; cash is signed.
 */
public class MoneyLogBean {

    private String time;
    private String note;
    private double cash;

    public String getTime() {
        return time;
    }

    public String getNote() {
        return note;
    }

    public double getCash() {
        return cash;
    }
}
