/*
 * Static wrappers over the system Vibrator. One vibrates once for a duration using the application
 * context; the pattern forms use an activity, where isRepeat true repeats from index 1 and false
 * plays once (-1).
 */
package com.fennono.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.fennono.app.MyApplication;

public class VibratorUtil {
	public static void Vibrate(long milliseconds) {
		Vibrator vib = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void Vibrate(Activity activity, long[] pattern, int index) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, index);
	}
}
