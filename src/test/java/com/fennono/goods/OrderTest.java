/*
 * Drives the order confirmation screen against the server. confirm logs in and opens the screen
 * with the given extras, buy taps the buy button and returns the payment intent, and order looks
 * up the stored order by its number. The first test builds a total from quantity, coupon and
 * rebate, then checks the order saved unpaid. The second buys a flash-sale item and sees a
 * sold-out one refused.
 */
package com.fennono.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.ui.coupon.SelectCouponActivity;
import com.fennono.ui.payment.AliPayClientActivity;
import com.fennono.ui.project.ConfirmOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J26 confirm and place an order (a flash-sale one too). */
public class OrderTest extends GoodsBase {

    /**
     * Logs in first. The screen counts as loaded only once the total shows the expected price,
     * because that price arrives from the server after start.
     */
    private static ConfirmOrderActivity confirm(Intent intent, String price) {
        login(MOBILE, PASSWORD);
        ConfirmOrderActivity a = start(ConfirmOrderActivity.class, intent);
        idleUntil(() -> price.equals(text(a, R.id.tv_total_price)));
        return a;
    }

    /** Places the order shown and answers the payment screen it opens (not a screen started before). */
    private static Intent buy(ConfirmOrderActivity a) {
        // Drops intents queued earlier, such as the coupon picker, so the one peeked next is the
        // payment screen. Without this an older intent would be read and the class check would
        // fail.
        shadowOf(a).clearNextStartedActivities();
        click(a, R.id.btn_buy);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = next(a);
        assertEquals(AliPayClientActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /**
     * Finds the user's stored order by its id. get throws NoSuchElementException when no row
     * matches.
     */
    private static JsonObject order(String id) {
        return SERVER.rows("orders", MOBILE).stream().filter(o -> o.get("order_id").getAsString().equals(id)).findFirst().get();
    }

    @Test
    public void quantityCouponAndRebateMakeTheTotalAndTheOrderWaitsUnpaid() {
        // One item of good 1 costs 3800, and the rebate on offer is 120.
        ConfirmOrderActivity a = confirm(new Intent().putExtra("good_id", 1), "¥3800");
        assertEquals("¥120", text(a, R.id.tv_rebate));
        // Raising the quantity to 2 doubles both prices: 2 × 3800 = 7600.
        click(a, R.id.cart_single_product_num_add);
        idleUntil(() -> "¥7600".equals(text(a, R.id.tv_total_price)));
        assertEquals("¥7600", text(a, R.id.tv_goods_price));

        click(a, R.id.layout_coupon);
        Intent pick = next(a);
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null); // back without a coupon: the order stays
        assertFalse(a.isFinishing());
        // The picker is started with the intent the order screen sent, so it gets the same extras.
        SelectCouponActivity select = start(SelectCouponActivity.class, pick);
        ListView coupons = select.findViewById(R.id.listView);
        View first = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("满500元可用", ((TextView) first.findViewById(R.id.tv_total)).getText().toString());
        coupons.performItemClick(first, 0, 0);
        ShadowActivity picked = shadowOf(select);
        // Picking a coupon ends the picker with code 202. That code and the picker's result intent
        // are handed back to the order screen.
        assertEquals(202, picked.getResultCode());
        shadowOf(a).receiveResult(pick, 202, picked.getResultIntent());
        // With the coupon, 7600 − 50 = 7550.
        assertEquals("¥7550", text(a, R.id.tv_total_price));
        assertEquals("已使用1张，抵扣¥50.00", text(a, R.id.tv_coupon));

        // Using the rebate takes the whole 120: 7550 − 120 = 7430, and the shown balance used is
        // 120.
        click(a, R.id.cb_rebate);
        assertEquals("¥7430", text(a, R.id.tv_total_price));
        assertEquals("¥120", text(a, R.id.tv_balance));

        Intent pay = buy(a);
        waitForToast("下单成功，请在30分钟内付款");
        assertEquals(7430, pay.getDoubleExtra("total_fee", 0), 0);
        AliPayClientActivity alipay = start(AliPayClientActivity.class, pay);
        idleUntil(alipay::isFinishing);
        // The payment screen's result code, passed back, makes the order screen report a cancelled
        // payment. The order is still stored unpaid with quantity 2 and total 7430, and the user's
        // rebate value reads 0.
        shadowOf(a).receiveResult(pay, shadowOf(alipay).getResultCode(), null);
        waitForToast("订单已取消支付");
        JsonObject o = order(pay.getStringExtra("order_no"));
        assertEquals(0, o.get("is_payed").getAsInt());
        assertEquals(2, o.get("amount").getAsInt());
        assertEquals(7430, o.get("total_price").getAsDouble(), 0);
        assertEquals(0, SERVER.user(MOBILE).get("rebateValue").getAsDouble(), 0);
    }

    @Test
    public void aFlashSaleOrderTakesTheSalePriceAndASoldOutOneIsRefused() {
        // The flash-sale extras: good 4 in act 1.
        Intent sale = new Intent().putExtra("good_id", 4).putExtra("act_id", 1).putExtra("is_miaosha", true);
        ConfirmOrderActivity a = confirm(sale, "¥399");
        // A flash-sale order hides the quantity control, so only one item is bought.
        assertFalse(shown(a.findViewById(R.id.quantityView)));
        Intent pay = buy(a);
        assertEquals(399, pay.getDoubleExtra("total_fee", 0), 0);
        assertEquals(1, order(pay.getStringExtra("order_no")).get("act_id").getAsInt());
        // The first act's stock reads 19 after this purchase.
        assertEquals(19, SERVER.table("acts").get(0).getAsJsonObject().get("stock").getAsInt());

        // Good 7 in act 2 is sold out: buying shows a toast and starts no screen.
        Intent gone = new Intent().putExtra("good_id", 7).putExtra("act_id", 2).putExtra("is_miaosha", true);
        ConfirmOrderActivity refused = confirm(gone, "¥1280");
        click(refused, R.id.btn_buy);
        waitForToast("手慢了，已抢完");
        assertNull(next(refused));
    }
}
