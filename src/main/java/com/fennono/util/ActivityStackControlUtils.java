/*
 * Holds the activities registered with add in a static list, so finishProgram can finish them all.
 */
package com.fennono.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open BaseActivities, so that the program can close them all.
 */
public class ActivityStackControlUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishProgram() {
        // The loop runs over a copy, so a remove made while finishing cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
