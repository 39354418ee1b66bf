package com.fennono.model;

/**
 * A rebate: who bought (truename), when, the price paid and the bonus earned.
 */
public class InterestNew {

    private String truename;
    private String time;
    private double bonus;
    private double price;

    public String getTruename() {
        return truename;
    }

    public String getTime() {
        return time;
    }

    public double getBonus() {
        return bonus;
    }

    public double getPrice() {
        return price;
    }
}
