/*
 * Runs the start screens against the test server: first and later launches from SplashActivity,
 * the boot image's link and failure, then MainActivity's tabs, back key and service page.
 * Robolectric only records the activities a screen starts, so each test checks the recorded intent
 * with assertStarted and builds the next screen itself; server state changes are undone in finally
 * blocks because SERVER lives for the whole JVM.
 */
package com.fennono;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fennono.helper.LoginHelper;
import com.fennono.ui.GuideActivity;
import com.fennono.ui.MainActivity;
import com.fennono.ui.SplashActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start, J2 tabs and exit, J3 service tab. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheBootImageThenTheGuideThenHome() {
        SplashActivity splash = start(SplashActivity.class);
        // Waiting on image_pass lets the boot image request finish before the image view is
        // checked.
        idleUntil(() -> shown(splash.findViewById(R.id.image_pass)));
        assertTrue(shown(splash.findViewById(R.id.fresco_image)));
        // Advances the paused clock three seconds, so the splash screen's timed move to the guide
        // runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertStarted(splash, GuideActivity.class);

        GuideActivity guide = start(GuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        // Tapping start stores is_first_in as false; the later-run test sets that same flag
        // itself.
        assertFalse(PreferenceUtils.getBoolean("is_first_in", true));
        assertStarted(guide, MainActivity.class);
    }

    @Test
    public void laterRunsLogInBySavedSettingsAndSkipToHome() {
        // commit writes at once, so the saved mobile and password are in place before the splash
        // screen reads them to log in.
        PreferenceUtils.edit().putBoolean("is_first_in", false).putBoolean("auto_login", true)
                .putString("user_name", MOBILE).putString("user_password", PASSWORD).commit();
        SplashActivity splash = start(SplashActivity.class);
        // Waits for both the automatic login and the skip button, since they arrive separately.
        idleUntil(() -> LoginHelper.isLogin() && shown(splash.findViewById(R.id.image_pass)));
        assertEquals(MOBILE, LoginHelper.getUserInfo().getMobile());
        splash.findViewById(R.id.image_pass).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertStarted(splash, MainActivity.class);

        MainActivity main = start(MainActivity.class);
        RecyclerView recommended = main.findViewById(R.id.rv_recommend);
        // Home counts as loaded once its recommended list has at least one row from the server.
        idleUntil(() -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aTapOnALinkedBootImageOpensTheLinkAndNothingAfter() {
        PreferenceUtils.edit().putBoolean("is_first_in", false).commit();
        // withState edits the server's shared state; the finally block sets the url back to empty,
        // so later tests see a boot image without a link.
        SERVER.withState(state -> { state.getAsJsonObject("boot").addProperty("url", "h5/news.html"); return null; });
        try {
            SplashActivity splash = start(SplashActivity.class);
            idleUntil(() -> shown(splash.findViewById(R.id.image_pass)));
            splash.findViewById(R.id.fresco_image).performClick();
            assertStarted(splash, BrowserActivity.class);
            // next already consumed the browser intent, so a null after five more seconds shows
            // the tap stopped any timed move onward.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            assertNull(next(splash));
        } finally {
            SERVER.withState(state -> { state.getAsJsonObject("boot").addProperty("url", ""); return null; });
        }
    }

    @Test
    public void aFailedBootImageSaysSoAndExits() {
        // whileDown makes the boot image path answer HTTP 500 for these steps only.
        whileDown("api/adv/getBootImg.html", () -> {
            SplashActivity splash = start(SplashActivity.class);
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            assertTrue(splash.isFinishing());
        });
    }

    @Test
    public void tabsSwitchAndTheServiceTabAsksForALoginFirst() {
        MainActivity main = start(MainActivity.class);
        // Logged out by @Before, so the service tab should send the user to login.
        main.findViewById(R.id.main_tab_project).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_project).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).isHidden());

        main.findViewById(R.id.main_tab_service).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertStarted(main, LoginActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_service).isHidden());

        // Back on another tab goes home; back on home asks once before it exits.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).isHidden());
        // The second back, now on home, only shows the again_exit_app toast, and the screen keeps
        // running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theServiceTabShowsItsPageToAUser() {
        // Logging in first lets the service tab show its page instead of starting LoginActivity.
        login(MOBILE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_service).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_service).isHidden());
        WebView page = main.findViewById(R.id.web_service);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("service.html"));
    }
}
