package com.fennono.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toasts on the application Context that MyApplication passes to init.
 */
public class ToastUtils {

    private static ToastUtils instance;

    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ToastUtils(context.getApplicationContext());
    }

    public static ToastUtils getInstance() {
        return instance;
    }

    public void show(String msg) {
        show(context, msg);
    }

    public void show(@StringRes int resId) {
        show(context.getString(resId));
    }

    /**
     * A toast lasts either the short or the long time; durations over 2 s take the long one.
     */
    public void show(String msg, int durationMs) {
        Toast.makeText(context, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
