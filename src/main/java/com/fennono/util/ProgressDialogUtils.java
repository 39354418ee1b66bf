/*
 * Keeps the showing progress dialog in a static field, so one dismiss can close it from anywhere.
 */
package com.fennono.util;

import android.content.Context;

import com.fennono.view.ProgressDialogView;

/**
 * One progress dialog at a time.
 */
public class ProgressDialogUtils {

    private static ProgressDialogView dialog;

    public static void show(Context context) {
        // Closing the previous dialog first keeps a second show from stranding one on screen with
        // no reference left to close it.
        dismiss();
        dialog = new ProgressDialogView(context);
        dialog.show();
    }

    public static void show(Context context, String msg) {
        dismiss();
        dialog = new ProgressDialogView(context, msg);
        dialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
