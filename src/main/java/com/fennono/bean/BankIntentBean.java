package com.fennono.bean;

import java.io.Serializable;

/**
 * The card SaveBankActivity would edit, read from its Intent; no caller puts one, so only the
 * type is needed.
 */
public class BankIntentBean implements Serializable {
}
