/*
 * Tests the flash-sale list and detail screens against the server. day reaches the list inside a
 * pager page, and row waits for a titled row and scrolls it into view. left turns the shown
 * countdown into seconds, so tests can advance the main looper and compare two readings. screen
 * and detail build a detail activity for a good and act. The last test edits the first act's end
 * time through withState and restores it in finally, so later tests see the seed value.
 */
package com.fennono.goods;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.R;
import com.fennono.model.SeckillGoodsBean;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.project.ConfirmOrderActivity;
import com.fennono.ui.seckill.SeckillDetailActivity;
import com.fennono.ui.seckill.SeckillListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J24 flash sales by day, J25 a flash-sale item. */
public class SeckillTest extends GoodsBase {

    /**
     * Reaches the list in the i-th page of the pager; the tests use 0 for today and 1 for
     * tomorrow. The page's fragment must already have its view, or getView returns null.
     */
    private static RecyclerView day(SeckillListActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.vp_seckill);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_list);
    }

    /** The row of the list whose title is given (waits for it; a load replaces the adapter's list, so it is read each turn). */
    private static View row(RecyclerView list, String title) {
        // A one-element array lets the lambda keep the index it found; -1 means not found yet.
        int[] at = {-1};
        idleUntil(() -> {
            List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                // Every match overwrites the index, so if titles repeat, the last matching row
                // wins.
                at[0] = title.equals(((SeckillGoodsBean) data.get(i)).getTitle()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        // The row must be scrolled to and laid out before a view holder exists for its position.
        list.scrollToPosition(at[0]);
        idleUntil(() -> list.findViewHolderForAdapterPosition(at[0]) != null);
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The h:m:s shown, in seconds. */
    private static long left(View v) {
        // For example, 01:02:03 gives 3600 + 120 + 3 = 3723 seconds.
        return Long.parseLong(text(v, R.id.tv_hours)) * 3600 + Long.parseLong(text(v, R.id.tv_minutes)) * 60
                + Long.parseLong(text(v, R.id.tv_seconds));
    }

    @Test
    public void eachDayListsItsSalesAndRunningOnesCountDown() {
        SeckillListActivity a = start(SeckillListActivity.class);
        RecyclerView today = day(a, 0);
        View running = row(today, "光子嫩肤限时秒杀");
        assertEquals("去抢购", text(running, R.id.btn_operation));
        assertEquals("¥399.00", text(running, R.id.tv_price));
        assertTrue(shown(running.findViewById(R.id.layout_count_down)));
        long before = left(running);
        // A running sale shows more than zero and at most two hours left.
        assertTrue(before > 0 && before <= 7200);
        // Advancing the looper two seconds must take exactly two seconds off the shown time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before - 2, left(running));

        View soldOut = row(today, "玻尿酸秒杀");
        assertEquals("已抢完", text(soldOut, R.id.btn_operation));
        assertFalse(soldOut.findViewById(R.id.btn_operation).isEnabled());
        // A sold-out row shows the time it sold out, and tomorrow's row shows the day and the
        // start time.
        assertTrue(text(soldOut, R.id.tv_time_info).matches("已于\\d\\d:\\d\\d:\\d\\d抢完"));
        View tomorrow = row(day(a, 1), "双眼皮明日秒杀");
        assertEquals("未开始", text(tomorrow, R.id.btn_operation));
        assertTrue(text(tomorrow, R.id.tv_time_info).matches("将在\\d\\d日\\d\\d:\\d\\d开抢"));

        // Tapping the running row opens its detail with good id 4 and act id 1.
        tap(today, today.getChildAdapterPosition(running));
        Intent detail = next(a);
        assertEquals(SeckillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("act_id", 0));
    }

    private static ActivityController<SeckillDetailActivity> screen(int goodId, int actId) {
        // setup runs the activity up to resumed. The returned controller is kept so a test can
        // hand it on instead of only the activity.
        ActivityController<SeckillDetailActivity> c = Robolectric.buildActivity(SeckillDetailActivity.class,
                new Intent().putExtra("id", goodId).putExtra("act_id", actId)).setup();
        // The screen counts as loaded once layout_main is no longer shown.
        idleUntil(() -> !shown(c.get().findViewById(R.id.layout_main)));
        return c;
    }

    private static SeckillDetailActivity detail(int goodId, int actId) {
        return screen(goodId, actId).get();
    }

    @Test
    public void aRunningSaleCountsDownAndBuysAsAFlashSaleOrder() {
        SeckillDetailActivity a = detail(4, 1);
        assertEquals("光子嫩肤", text(a, R.id.tv_name));
        assertEquals("¥399.00", text(a, R.id.tv_price));
        assertEquals("离结束还剩", text(a, R.id.tv_time_info));
        assertTrue(shown(a.findViewById(R.id.layout_count_down)));
        // One second passes first, so the countdown is already ticking before the reference is
        // read. Three seconds later it must read exactly three less.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long before = left(a.getWindow().getDecorView());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(before - 3, left(a.getWindow().getDecorView()));

        // Without a login the buy button opens the login screen. After logging in, the same button
        // opens order confirmation with the flash-sale extras.
        click(a, R.id.btn_buy);
        assertStarted(a, LoginActivity.class);
        login(MOBILE, PASSWORD);
        click(a, R.id.btn_buy);
        Intent order = next(a);
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(4, order.getIntExtra("good_id", 0));
        assertEquals(1, order.getIntExtra("act_id", 0));
        assertTrue(order.getBooleanExtra("is_miaosha", false));
    }

    @Test
    public void theCountdownStopsWithTheScreen() {
        // Passes the controller, not just the activity it holds, to the shared check.
        assertCountdownStopsWith(screen(4, 1));
    }

    @Test
    public void soldOutAndNotStartedSalesCannotBeBought() {
        // Good 7 in act 2 is sold out, and good 1 in act 4 has not started and shows no countdown;
        // both disable the buy button.
        SeckillDetailActivity soldOut = detail(7, 2);
        assertEquals("已抢完", text(soldOut, R.id.btn_buy));
        assertFalse(soldOut.findViewById(R.id.btn_buy).isEnabled());
        assertTrue(text(soldOut, R.id.tv_time_info).startsWith("已于"));
        SeckillDetailActivity later = detail(1, 4);
        assertEquals("未开始", text(later, R.id.btn_buy));
        assertFalse(later.findViewById(R.id.btn_buy).isEnabled());
        assertFalse(shown(later.findViewById(R.id.layout_count_down)));

        // A sale that has ended, its stock left over.
        long end = SERVER.withState(db -> {
            JsonObject act = db.getAsJsonArray("acts").get(0).getAsJsonObject();
            long was = act.get("end_time").getAsLong();
            // Sets the end a minute in the past, so a sale that still has stock reads as ended.
            // The old end is returned so finally can put it back.
            act.addProperty("end_time", System.currentTimeMillis() / 1000 - 60);
            return was;
        });
        try {
            SeckillDetailActivity ended = detail(4, 1);
            assertEquals("已结束", text(ended, R.id.btn_buy));
            assertFalse(ended.findViewById(R.id.btn_buy).isEnabled());
        } finally {
            SERVER.withState(db -> {
                // Restores the saved end even when an assertion failed, so later tests see a
                // running sale.
                db.getAsJsonArray("acts").get(0).getAsJsonObject().addProperty("end_time", end);
                return null;
            });
        }
    }
}
