package com.fennono;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fennono.api.AccountService;
import com.fennono.helper.LoginHelper;
import com.fennono.model.ApiModel;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.util.UriUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server runs once per JVM; each test starts logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A user of the seed data. */
    protected static final String MOBILE = "13800000001", PASSWORD = "123456";
    protected static final BackendServer SERVER = BackendServer.start();

    /**
     * Static state of one test must not reach the next: the session, the Context UriUtils keeps, and
     * ButterKnife's click guard, which a posted task sets again (dropped when a test ends before it runs).
     */
    @Before
    public void loggedOut() {
        LoginHelper.logout();
        ReflectionHelpers.setStaticField(UriUtils.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper until the condition holds (answers come from Volley and RxJava threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps while the path answers HTTP 500, as a failed request does; then it answers again. */
    protected static void whileDown(String path, Runnable steps) {
        SERVER.down(path, true);
        try {
            steps.run();
        } finally {
            SERVER.down(path, false);
        }
    }

    /**
     * Scrolls the list to its end while the path answers HTTP 500, until the list's screen has taken the failure (it
     * stops the list's pull-to-refresh spinner, set here); then the path answers again.
     */
    protected static void failLoadMore(RecyclerView list, String path) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        whileDown(path, () -> {
            swipe.setRefreshing(true);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idleUntil(() -> !swipe.isRefreshing());
        });
    }

    /** Closes the screen; its flash-sale countdown then shows no further second. */
    protected static void assertCountdownStopsWith(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        String shown = text(screen.get(), R.id.tv_seconds);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, text(screen.get(), R.id.tv_seconds));
    }

    /** Logs in through the app's own login call, as LoginActivity does. */
    protected static UserInfo login(String mobile, String password) {
        ApiModel<UserInfo> answer = RetrofitUtils.getInstance().create(AccountService.class)
                .onLogin(mobile, password).toBlocking().value();
        assertTrue(answer.getErr_msg(), answer.isSuccessful());
        LoginHelper.setUserInfo(answer.getResult());
        return answer.getResult();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity the given one started last, as the component class name. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarted(Activity from, Class<?> type) {
        Intent intent = next(from);
        assertTrue("nothing started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected static void waitForToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and runs the main looper (where ButterKnife's click guard opens again). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row with a finger, as the list's item touch listeners expect. */
    protected static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
