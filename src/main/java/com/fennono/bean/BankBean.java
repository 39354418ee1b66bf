package com.fennono.bean;

import java.io.Serializable;

/**
 * A bank the user can pick; passed back to SaveBankActivity as an Intent extra.
 */
public class BankBean implements Serializable {

    private int bank_id;
    private String name;

    public int getBank_id() {
        return bank_id;
    }

    public String getName() {
        return name;
    }
}
