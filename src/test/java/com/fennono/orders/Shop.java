package com.fennono.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.AppTest;
import com.fennono.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the order, coupon and appointment tests share: a user of their own, its rows, taps on lists. */
abstract class Shop extends AppTest {
    private static int users;

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], new Gson().toJsonTree(kv[k + 1]));
        }
        return o;
    }

    /** Adds the row to the server's table, its key one above the largest; answers that key. */
    static int add(String table, String key, JsonObject row) {
        return SERVER.withState(db -> {
            int max = 0;
            for (JsonElement e : db.getAsJsonArray(table)) {
                max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
            }
            row.addProperty(key, max + 1);
            db.getAsJsonArray(table).add(row);
            return max + 1;
        });
    }

    /** A new user (no inviter, password 123456), logged in; answers its uid. */
    static int newUser() {
        String mobile = String.format("1370909%04d", ++users);
        JsonObject u = SERVER.user("13800000003");
        u.addProperty("mobile", mobile);
        u.addProperty("psd", "123456");
        u.addProperty("inviter", 0);
        int uid = add("users", "uid", u);
        login(mobile, "123456");
        return uid;
    }

    /** Adds an order of the good in the given state, placed `age` seconds ago; answers its id. */
    static String order(int uid, int goodId, int status, int payed, int commented, int whichPay, double total, int age) {
        JsonObject g = serverRow("goods", "good_id", String.valueOf(goodId));
        return String.valueOf(add("orders", "order_id", json("uid", uid, "good_id", goodId, "good_name", g.get("good_name"),
                "amount", 1, "price", g.get("good_price"), "good_original_price", g.get("good_original_price"), "coupon_price", 0,
                "rebate_used", 0, "total_price", total, "which_pay", whichPay, "pay_note", whichPay == 1 ? "支付宝" : "微信",
                "status", status, "is_payed", payed, "is_commented", commented, "created_time", System.currentTimeMillis() / 1000 - age)));
    }

    /** Gives the user a coupon (status 1 usable, 2 used; ending `days` from now; type 2 a welfare gift); answers its code. */
    static String coupon(int uid, String name, int price, int status, int days, int type) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject c = json("uid", uid, "coupon_name", name, "price", price, "when_total_fee", price * 10, "coupon_begin_time", now - 86400,
                "coupon_end_time", now + days * 86400L, "note", name + "\r\n不与其他优惠同享", "status", status, "type", type, "h5", "");
        String code = String.valueOf(89000000 + SERVER.table("coupons").size());
        c.addProperty("coupon_id", code);
        add("coupons", "id", c);
        return code;
    }

    /** The server's copy of the table's row with this key, or null once it is gone. */
    static JsonObject serverRow(String table, String key, String value) {
        for (JsonElement e : SERVER.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    static JsonObject serverOrder(String id) {
        return serverRow("orders", "order_id", id);
    }

    /** The lists of a screen's tabs (view_pager pages holding rv_list). */
    static RecyclerView[] pages(Activity a) {
        FragmentStatePagerAdapter pager = (FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView[] rv = new RecyclerView[pager.getCount()];
        for (int i = 0; i < rv.length; i++) {
            rv[i] = pager.getItem(i).getView().findViewById(R.id.rv_list);
        }
        return rv;
    }

    static int count(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the app to start this screen (passing over others, e.g. home as a screen finishes); answers its intent. */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = next(from)) != null; ) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A click, then what it posts. */
    static void click(View v) {
        v.performClick();
        settle();
    }

    /** Lets the main looper draw (layout passes run on frames). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row view at this position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** A finger tap on the row (near its top-left corner) or, given a child id, on that child. */
    static void tap(RecyclerView rv, int position, int childId) {
        View row = row(rv, position);
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        rv.offsetDescendantRectToMyCoords(target, r);
        float x = childId == 0 ? r.left + 4 : r.exactCenterX(), y = childId == 0 ? r.top + 4 : r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
