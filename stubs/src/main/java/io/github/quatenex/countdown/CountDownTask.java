/*
 * Stand-in for CountDownTask of the io.github.quatenex countdown library, which no registry here serves. Written from
 * this app's caller: one countdown per View towards a deadline on the elapsedRealtime clock, ticking every interval
 * on a main-thread Handler until it calls onFinish.
 */
package io.github.quatenex.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class CountDownTask {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<View, Runnable> mTimers = new HashMap<>();

    private CountDownTask() {
    }

    public static CountDownTask create() {
        return new CountDownTask();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** Starts counting down on the view, replacing any countdown it had; the first tick comes from the Handler. */
    public void until(View view, long deadlineMillis, long intervalMillis, CountDownTimers.OnCountDownListener listener) {
        cancel(view);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long left = deadlineMillis - elapsedRealtime();
                if (left <= 0) {
                    mTimers.remove(view);
                    listener.onFinish(view);
                } else {
                    listener.onTick(view, left);
                    mHandler.postDelayed(this, Math.min(intervalMillis, left));
                }
            }
        };
        mTimers.put(view, tick);
        mHandler.post(tick);
    }

    public void cancel(View view) {
        Runnable tick = mTimers.remove(view);
        if (tick != null) {
            mHandler.removeCallbacks(tick);
        }
    }

    public void cancel() {
        for (Runnable tick : mTimers.values()) {
            mHandler.removeCallbacks(tick);
        }
        mTimers.clear();
    }
}
