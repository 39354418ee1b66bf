package com.fennono.bean;

import java.io.Serializable;

/**
 * A bank card of the user; name is the bank's name. Passed back to WithdrawActivity as an
 * Intent extra.
 */
public class MyBankBean implements Serializable {

    private int ub_id;
    private String name;
    private String bank_card;
    private String icon;

    public int getUb_id() {
        return ub_id;
    }

    public String getName() {
        return name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getIcon() {
        return icon;
    }
}
