/*
 * Wraps the platform progress dialog with a preset message. The one-argument constructor uses the
 * loading string resource and the two-argument one uses the given text. Each show overload
 * replaces the message, makes the dialog cancelable and then displays it.
 */
package com.fennono.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.fennono.R;

public class ProgressDialogView extends ProgressDialog {
    private Context context;

    public ProgressDialogView(Context context) {
        super(context);
        this.context = context;
        setMessage(context.getResources().getString(R.string.loading));
    }

    public ProgressDialogView(Context context, String msg) {
        super(context);
        this.context = context;
        setMessage(msg);
    }


    public void show(String msg) {
        setMessage(msg);
        setCancelable(true);
        super.show();
    }

    public void show(int resId) {
        // The context kept by a constructor turns the resource id into text.
        setMessage(context.getResources().getString(resId));
        setCancelable(true);
        super.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
