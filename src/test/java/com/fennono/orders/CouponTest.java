package com.fennono.orders;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.ui.MainActivity;
import com.fennono.ui.coupon.CouponActivity;
import com.fennono.ui.coupon.CouponFragment;
import com.fennono.ui.order.OrderListActivity;
import com.fennono.ui.payment.ScanCodeResultActivity;
import com.fennono.ui.profile.WelfareActivity;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.util.UriUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** J32 the QR codes of an order, a coupon and the user; J34 my coupons by state; J35 welfare. */
public class CouponTest extends Shop {
    /** The QR dialog shown under this tag, once its code has arrived; answers the code's text. */
    static String shownCode(FragmentActivity a, String tag, String expected) {
        // The code dialog must already have been opened by a tap, because the fragment and its
        // dialog are used without a null check.
        DialogFragment qr = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        TextView text = qr.getDialog().findViewById(R.id.tv_name);
        idleUntil(() -> expected.equals(text.getText().toString()));
        // The server must hold an image file named after the code text, such as files/qr-FN-ORDER-
        // followed by the order id and .png.
        assertNotNull(SERVER.file("files/qr-" + expected + ".png"));
        // expected is returned as is, since the wait above has just made it equal to the shown
        // text.
        return expected;
    }

    /** The counter scans the code; the app hears of it by the server's my:// link. */
    static void cashierScans(FragmentActivity a, String code) {
        // The scan is made on the server, and the link it answers with must start the scan result
        // screen, as it would for the app.
        new UriUtils(a).openActivity(SERVER.cashierScan(code));
        assertStarted(a, ScanCodeResultActivity.class);
        settle();
    }

    /** The counter takes this amount for a user's own code; answers the result screen the app opens. */
    static ScanCodeResultActivity paysAtCounter(FragmentActivity a, String code, double amount) {
        new UriUtils(a).openActivity(SERVER.cashierScan(code, amount));
        // The intent that a started for the result screen is used to start that screen, which then
        // shows how the payment went.
        return start(ScanCodeResultActivity.class, started(a, ScanCodeResultActivity.class));
    }

    static boolean showing(FragmentActivity a, String tag) {
        DialogFragment qr = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // False when no fragment has the tag, when the fragment has no dialog, or when its dialog
        // is no longer showing.
        return qr != null && qr.getDialog() != null && qr.getDialog().isShowing();
    }

    @Test
    public void anOrdersCodeIsShownUntilTheCounterScansIt() {
        int uid = newUser();
        String id = order(uid, 4, 0, 1, 0, 1, 680, 10);
        OrderListActivity list = start(OrderListActivity.class);
        RecyclerView[] tabs = pages(list);
        // The order shows in the third tab, where its use button opens the order's code dialog.
        idleUntil(() -> count(tabs[2]) == 1);
        tap(tabs[2], 0, R.id.btn_use);
        cashierScans(list, shownCode(list, "OrderItemFragment", "FN-ORDER-" + id));
        // After the scan the dialog is closed, the order leaves the tab, and the server's status
        // for it is 1.
        assertFalse(showing(list, "OrderItemFragment"));
        idleUntil(() -> count(tabs[2]) == 0);
        assertEquals(1, serverOrder(id).get("status").getAsInt());
    }

    @Test
    public void aCouponsCodeAndTheUsersOwnCodes() {
        int uid = newUser();
        String code = coupon(uid, "满500减50", 50, 1, 10, 1);
        CouponActivity coupons = start(CouponActivity.class);
        RecyclerView usable = pages(coupons)[0];
        idleUntil(() -> count(usable) == 1);
        // Tapping the coupon's button opens its code dialog under the CouponFragment tag.
        tap(usable, 0, R.id.tv_btn);
        cashierScans(coupons, shownCode(coupons, "CouponFragment", "FN-COUPON-" + code));
        assertFalse(showing(coupons, "CouponFragment"));
        // A scanned coupon has status 2 on the server.
        assertEquals(2, serverRow("coupons", "coupon_id", code).get("status").getAsInt());

        MainActivity main = start(MainActivity.class);
        // The QR button on the mine tab shows the user's own code under the MineFragment tag.
        click(main.findViewById(R.id.main_tab_mine));
        click(main.findViewById(R.id.tv_qrcode));
        // A charge of 80 on the user's own code is refused, and the result screen shows the
        // balance message with an empty price.
        ScanCodeResultActivity refused = paysAtCounter(main, shownCode(main, "MineFragment", "FN-USER-" + uid), 80);
        assertEquals("余额不足", text(refused, R.id.tv_msg)); // a new user's balance is 0
        assertEquals("", text(refused, R.id.tv_price));

        // the new user is the last row
        SERVER.withState(db -> db.getAsJsonArray("users").get(db.getAsJsonArray("users").size() - 1).getAsJsonObject()).addProperty("cash", 100);
        // With the user's cash set to 100 just before, the same charge of 80 made through the
        // invite code goes through.
        CommissionActivity partner = start(CommissionActivity.class);
        click(partner.findViewById(R.id.tv_invite));
        ScanCodeResultActivity paid = paysAtCounter(partner, shownCode(partner, "CommissionActivity", "FN-REBATE-" + uid), 80);
        // The result screen calls itself a balance payment and shows the amount with two decimals.
        assertEquals("余额付款", paid.getTitle().toString());
        assertEquals("¥80.00", text(paid, R.id.tv_price));
        // 100 less 80 leaves 20 in the user's cash, and the delta allows for floating-point
        // rounding.
        assertEquals(20, serverRow("users", "uid", String.valueOf(uid)).get("cash").getAsDouble(), 0.001);
        JsonArray log = SERVER.table("moneyLogs");
        // The newest money log row records the charge as a negative amount.
        assertEquals(-80, log.get(log.size() - 1).getAsJsonObject().get("cash").getAsDouble(), 0.001);
    }

    @Test
    public void myCouponsByState() {
        int uid = newUser();
        String usable = coupon(uid, "满500减50", 50, 1, 10, 1);
        coupon(uid, "满200减20", 20, 2, 10, 1);
        coupon(uid, "满1000减100", 100, 1, -1, 1); // lapsed yesterday
        CouponActivity coupons = start(CouponActivity.class);
        RecyclerView[] tabs = pages(coupons);
        // There is one coupon per tab, usable, used and unusable, and the wait covers every tab so
        // no list is read before it has loaded.
        idleUntil(() -> count(tabs[0]) == 1 && count(tabs[1]) == 1 && count(tabs[2]) == 1);
        String[] names = {"满500减50", "满200减20", "满1000减100"}, buttons = {"使用", "已使用", "不可用"};
        for (int i = 0; i < 3; i++) {
            View row = row(tabs[i], 0);
            assertEquals(names[i], text(row, R.id.tv_name));
            assertEquals(buttons[i], text(row, R.id.tv_btn));
            // Only the usable tab's button is enabled.
            assertEquals(i == 0, row.findViewById(R.id.tv_btn).isEnabled());
        }
        // The total shows the coupon's amount, 50, without decimals.
        assertEquals("50", text(row(tabs[0], 0), R.id.tv_total));
        SERVER.cashierScan("FN-COUPON-" + usable); // used meanwhile: pulled again, the tab shows none
        ((CouponFragment) coupons.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The first fragment is taken to be the usable tab, and its refresh pulls the list again,
        // this time without the scanned coupon.
        idleUntil(() -> count(tabs[0]) == 0);
    }

    @Test
    public void aFailedWelfareRequestShowsTheRetryView() {
        newUser();
        // While the coupon endpoint is down, the list shows its error view and the main layout
        // stays hidden.
        whileDown("api/coupon/getMyCoupon.html", () -> {
            WelfareActivity welfare = start(WelfareActivity.class);
            RecyclerView rv = welfare.findViewById(R.id.rv_list);
            idleUntil(() -> rv.findViewById(R.id.tv_error_msg) != null);
            assertFalse(shown(welfare.findViewById(R.id.layout_main)));
        });
    }

    @Test
    public void welfareListsTheGiftsAndCopiesACode() {
        int uid = newUser();
        WelfareActivity welfare = start(WelfareActivity.class);
        RecyclerView rv = welfare.findViewById(R.id.rv_list);
        idleUntil(() -> {
            settle();
            TextView empty = rv.findViewById(R.id.tv_error_msg);
            // A new user has no coupons, so the empty view shows its no-coupon text.
            return empty != null && "你还没有优惠券".equals(empty.getText().toString());
        });
        // Two coupons are added only after the empty list has loaded, and only the first is
        // expected in the list after the retry.
        String code = coupon(uid, "免费皮肤检测", 0, 1, 30, 2);
        coupon(uid, "满500减50", 50, 1, 10, 1); // not a gift
        click(((ViewGroup) row(rv, 0)).getChildAt(0)); // the user taps the empty view to try again
        idleUntil(() -> count(rv) == 1);
        View row = row(rv, 0);
        assertEquals("免费皮肤检测", text(row, R.id.tv_name));
        // The note joins a label, the code and a copy word, but clicking it puts only the code on
        // the clipboard.
        assertEquals("兑换码：" + code + " 复制", text(row, R.id.tv_note));
        click(row.findViewById(R.id.tv_note));
        // The clipboard is read through the activity's system service, which is where the click
        // wrote it.
        assertEquals(code, ((ClipboardManager) welfare.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
