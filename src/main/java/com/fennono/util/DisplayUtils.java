/*
 * Gives the screen width in pixels through one shared instance, read from the application's
 * resources on every call rather than stored.
 */
package com.fennono.util;

import com.fennono.app.MyApplication;

public class DisplayUtils {

    private static final DisplayUtils instance = new DisplayUtils();

    public static DisplayUtils getInstance() {
        return instance;
    }

    /**
     * Screen width in pixels.
     */
    public int getWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
