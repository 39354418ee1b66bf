/*
 * Stand-in for OnBtnClickL of the com.flyco dialog library, which no registry here serves: a dialog button's action.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
