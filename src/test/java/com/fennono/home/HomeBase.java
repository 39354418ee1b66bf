package com.fennono.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennono.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the home-area tests share: own users, taps on list rows, the screens a tap opens. */
abstract class HomeBase extends AppTest {
    private static int users;

    @Before
    public void freshRouter() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A new user (password 123456) like the fresh seed user, so that tests change no shared user. */
    static String newUser() {
        String mobile = String.format("1397000%04d", ++users);
        SERVER.withState(db -> {
            JsonObject u = db.getAsJsonArray("users").get(2).getAsJsonObject().deepCopy();
            u.addProperty("uid", 7000 + users);
            u.addProperty("mobile", mobile);
            u.addProperty("psd", "123456");
            db.getAsJsonArray("users").add(u);
            return null;
        });
        return mobile;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last (by any context), checked to be of this class. */
    static Intent opened(Class<?> type) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent click(View view, Class<?> type) {
        view.performClick();
        return opened(type);
    }

    /** The text of a view in a laid-out row. */
    static CharSequence text(RecyclerView list, int position, int id) {
        idle();
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText();
    }

}
