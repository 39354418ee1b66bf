/*
 * Tests the home screen: its banners, cases and recommended goods from the server, the flash-sale
 * countdown, and where each entry leads with and without a login. home starts MainActivity, waits
 * for the recommend list to get its adapter, and clears what started meanwhile, so each later
 * click is checked only against the screen it opened. sale and acts rewrite the server's acts
 * table to a single sale at chosen times. The countdown test saves that table first and writes it
 * back in finally.
 */
package com.fennono.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.ui.MainActivity;
import com.fennono.ui.SearchActivity;
import com.fennono.ui.SigninActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.appoint.AppointActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.doctor.DoctorCaseListActivity;
import com.fennono.ui.doctor.DoctorListActivity;
import com.fennono.ui.fragment.HomeFragment;
import com.fennono.ui.profile.MessageActivity;
import com.fennono.ui.profile.WelfareActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.ui.project.HotGoodsActivity;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.ui.scan.CaptureActivity;
import com.fennono.ui.seckill.SeckillListActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 home page, J14 read a case. */
public class HomeTest extends HomeBase {

    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        RecyclerView goods = main.findViewById(R.id.rv_recommend);
        // The adapter is set only after the home data has arrived.
        idleUntil(() -> goods.getAdapter() != null);
        // Drops any screen the home page started while loading, so it isn't mistaken for the
        // result of a tap.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomePageShowsTheServersBannersCasesAndGoods() {
        MainActivity main = home();
        ViewPager banner = main.findViewById(R.id.view_pager);
        assertEquals(3, banner.getAdapter().getCount());
        RecyclerView cases = main.findViewById(R.id.rv_classic_case);
        // There are four cases, and the first row's title comes from the server.
        assertEquals(4, cases.getAdapter().getItemCount());
        assertEquals("韩式双眼皮术后30天", text(cases, 0, R.id.tv_title));
        RecyclerView goods = main.findViewById(R.id.rv_recommend);
        // Three recommended goods and the "more" footer.
        assertEquals(4, goods.getAdapter().getItemCount());
        assertEquals("韩式双眼皮", text(goods, 0, R.id.tv_name));
    }

    @Test
    public void theCountdownRunsToTheStartOfTheNextSaleOrToTheEndOfTheRunningOne() {
        // A deep copy, so sale can copy its first act without touching the server's table, and
        // finally can restore all of it.
        JsonArray acts = SERVER.withState(db -> db.getAsJsonArray("acts").deepCopy());
        long now = System.currentTimeMillis() / 1000;
        try {
            // The sale started a minute ago and runs 150 more seconds, which shows as 00 hours 02
            // minutes.
            acts(sale(acts, now - 60, now + 150));
            MainActivity main = home();
            assertEquals("进行中", text(main, R.id.tv_seckill_satus));
            assertEquals("0002", text(main, R.id.tv_hours) + text(main, R.id.tv_minutes));

            // The next sale starts in 1 h 2 min; a pull to refresh shows it.
            acts(sale(acts, now + 3750, now + 7200));
            HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
            // 3750 s is 1 h 2 min 30 s, so after the refresh the hours and minutes read 0102.
            fragment.onRefresh();
            idleUntil(() -> text(main, R.id.tv_seckill_satus).equals("即将开始"));
            assertEquals("0102", text(main, R.id.tv_hours) + text(main, R.id.tv_minutes));

            // With no acts at all the status reads ended and every digit is 0.
            acts(new JsonArray());
            fragment.onRefresh();
            idleUntil(() -> text(main, R.id.tv_seckill_satus).equals("已结束"));
            assertEquals("000000", text(main, R.id.tv_hours) + text(main, R.id.tv_minutes) + text(main, R.id.tv_seconds));
        } finally {
            acts(acts);
        }
    }

    @Test
    public void theCountdownStopsWithTheHomeScreen() {
        // Built through a controller, which is what the shared check is given. It waits until a
        // sale is shown running.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> text(screen.get(), R.id.tv_seckill_satus).equals("进行中"));
        assertCountdownStopsWith(screen);
    }

    @Test
    public void theDoctorImageOpensNothingBeforeTheHomeDataHasCome() {
        // With the home data request down, tapping the doctor image starts nothing.
        whileDown("flow/appIndex/1.0", () -> {
            MainActivity main = start(MainActivity.class);
            shadowOf(main).clearNextStartedActivities();
            main.findViewById(R.id.sdv_doctor).performClick();
            assertNull(next(main));
        });
    }

    /**
     * Returns a new one-element array holding a copy of the first act with the given start and
     * end, in seconds. The array passed in is left unchanged.
     */
    private static JsonArray sale(JsonArray acts, long start, long end) {
        JsonArray one = new JsonArray();
        one.add(acts.get(0).deepCopy());
        one.get(0).getAsJsonObject().addProperty("start_time", start);
        one.get(0).getAsJsonObject().addProperty("end_time", end);
        return one;
    }

    private static void acts(JsonArray acts) {
        SERVER.withState(db -> {
            // Replaces the whole acts table, not just one act.
            db.add("acts", acts);
            return null;
        });
    }

    @Test
    public void theEntriesOpenTheirScreensAndSomeAskForALoginFirst() {
        MainActivity main = home();
        // entries and screens are parallel arrays: entries[i] must open screens[i], so both need
        // the same length and order.
        int[] entries = {R.id.et_keywords, R.id.layout_case, R.id.tv_scan, R.id.tv_message, R.id.layout_seckill,
                R.id.layout_specialist, R.id.tv_hot_recommend_more, R.id.sdv_hot_recommend, R.id.sdv_doctor};
        Class<?>[] screens = {SearchActivity.class, DoctorCaseListActivity.class, CaptureActivity.class, MessageActivity.class,
                SeckillListActivity.class, DoctorListActivity.class, HotGoodsActivity.class, HotGoodsActivity.class, DoctorListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main.findViewById(entries[i]), screens[i]);
        }
        ViewPager banner = main.findViewById(R.id.view_pager);
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // Only the banner page scrolled into view has its left edge at the pager's scroll
            // offset, so only that page is tapped.
            if (page.getLeft() == banner.getScrollX()) {
                assertEquals(1, click(page.findViewById(R.id.fresco_image), GoodsDetailsActivity.class).getIntExtra("good_id", 0));
            }
        }
        RecyclerView goods = main.findViewById(R.id.rv_recommend);
        assertEquals(1, click(goods.getLayoutManager().findViewByPosition(0), GoodsDetailsActivity.class).getIntExtra("good_id", 0));
        // Position 3 is the footer after the three goods, and its first child opens the hot goods
        // list.
        goods.scrollToPosition(3);
        idleUntil(() -> goods.getLayoutManager().findViewByPosition(3) != null);
        click(((android.view.ViewGroup) goods.getLayoutManager().findViewByPosition(3)).getChildAt(0), HotGoodsActivity.class);

        RecyclerView modules = main.findViewById(R.id.rv_module);
        // Module 0 opens the case list without a login, while modules 1 to 3 ask for one.
        tap(modules, 0);
        opened(DoctorCaseListActivity.class);
        for (int module = 1; module < 4; module++) {
            tap(modules, module);
            opened(LoginActivity.class);
        }
        click(main.findViewById(R.id.sdv_floor1), LoginActivity.class);
        click(main.findViewById(R.id.sdv_floor5), LoginActivity.class);

        // After login, modules 2 and 3 and floors 1 and 5 open their own screens.
        login(MOBILE, PASSWORD);
        tap(modules, 2);
        opened(AppointActivity.class);
        tap(modules, 3);
        opened(SigninActivity.class);
        click(main.findViewById(R.id.sdv_floor1), CommissionActivity.class);
        click(main.findViewById(R.id.sdv_floor5), WelfareActivity.class);
    }

    @Test
    public void aCaseOfTheListOpensInTheBrowser() {
        // The read count is taken before opening the case, and it must be one more afterwards.
        int reads = SERVER.withState(db -> db.getAsJsonArray("cases").get(0).getAsJsonObject().get("reads").getAsInt());
        MainActivity main = home();
        RecyclerView cases = main.findViewById(R.id.rv_classic_case);
        cases.getLayoutManager().findViewByPosition(0).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        BrowserActivity page = start(BrowserActivity.class, opened(BrowserActivity.class));
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>术后30天</h3>"));
        assertEquals(reads + 1, SERVER.table("cases").get(0).getAsJsonObject().get("reads").getAsInt());
    }
}
