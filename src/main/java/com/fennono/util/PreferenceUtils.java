/*
 * Holds the default SharedPreferences in a static field set by init, which the getters and edit
 * then read.
 */
package com.fennono.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, opened by MyApplication.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences;

    /**
     * Must run before any other call here, or the field is still null and those calls throw
     * NullPointerException.
     */
    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
