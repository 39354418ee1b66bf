/*
 * Stand-in for NormalDialog of the com.flyco dialog library, which no registry here serves. Written from this app's
 * callers, it hands on to an AlertDialog: a title (unless hidden), the content and two buttons, left "取消" and
 * right "确定", whose actions setOnBtnClickL gives in that order (also after show()).
 */
package com.flyco.dialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog {
    private final AlertDialog mDialog;
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).setTitle("温馨提示").create();
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> click(0));
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> click(1));
    }

    public NormalDialog content(String content) {
        mDialog.setMessage(content);
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        mDialog.setTitle(isTitleShow ? "温馨提示" : null);
        return this;
    }

    /** The look of the dialog: the AlertDialog keeps its own. */
    public NormalDialog style(int style) {
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    private void click(int button) {
        if (button < mListeners.length && mListeners[button] != null) {
            mListeners[button].onBtnClick();
        }
    }
}
