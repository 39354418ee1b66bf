/*
 * Stand-in for CountDownTimers of the io.github.quatenex countdown library, which no registry here serves: holds the
 * listener that a CountDownTask calls for each view it counts down on.
 */
package io.github.quatenex.countdown;

import android.view.View;

public final class CountDownTimers {
    private CountDownTimers() {
    }

    public interface OnCountDownListener {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }
}
