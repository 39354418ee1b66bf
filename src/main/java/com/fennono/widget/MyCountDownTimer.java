/*
 * Runs a countdown on a code-request button. Each tick writes the remaining whole seconds into the
 * format_code text. Finishing re-enables the button and restores the get_code label.
 */
package com.fennono.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.fennono.R;

public class MyCountDownTimer extends CountDownTimer {

    private Button btnCode;

    private Context context;

    public MyCountDownTimer(Context context, Button btnCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.btnCode = btnCode;
    }

    @Override
    public void onFinish() {
        btnCode.setEnabled(true);
        btnCode.setText(context.getResources().getString(R.string.get_code));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String format = context.getResources().getString(R.string.format_code);
        // Integer division drops the fraction, so 59,800 ms left shows 59.
        btnCode.setText(String.format(format, millisUntilFinished / 1000));
    }

}
