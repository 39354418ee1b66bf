/*
 * Covers the order list, the detail with cancel and delete, payment by Alipay and by WeChat, the
 * payment-succeeded screen, and commenting, all against the test server's orders. Orders are made
 * on the server for a new user. Each screen is started from the intent that the screen before it
 * sent, and results come back with codes the tests check: 801 after a cancel, 802 after a paid
 * answer, 816 after an unpaid one. PayTask.paidInTests and WXAPIFactory.paidInTests are set for a
 * single pay screen and reset in finally blocks. installWechat adds a package to the package
 * manager, which the WeChat pay screen needs.
 */
package com.fennono.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.R;
import com.fennono.controller.OrderController;
import com.fennono.http.ResponseListener;
import com.fennono.model.Order;
import com.fennono.model.RequestResult;
import com.fennono.ui.MainActivity;
import com.fennono.ui.order.OrderCommentActivity;
import com.fennono.ui.order.OrderDetailsActivity;
import com.fennono.ui.order.OrderListActivity;
import com.fennono.ui.payment.AliPayClientActivity;
import com.fennono.ui.payment.PaymentSucceedActivity;
import com.fennono.ui.payment.WechatPayActivity;
import com.fennono.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 my orders, J28 order detail, cancel and remove, J29 pay by Alipay, J30 pay by WeChat, J31 payment succeeded, J33 comment an order. */
public class OrderTest extends Shop {
    /** The one action button the row shows (0: none). */
    static int button(View row) {
        // Each of the three action buttons is checked, and a second visible one fails the
        // assertion because shown already holds the first id; 0 means the row shows no action.
        int shown = 0;
        for (int id : new int[]{R.id.btn_payment, R.id.btn_use, R.id.btn_comment}) {
            if (shown(row.findViewById(id))) {
                assertEquals(0, shown);
                shown = id;
            }
        }
        return shown;
    }

    static OrderDetailsActivity detail(String id) {
        // The detail screen reads the order from its order_id extra.
        return start(OrderDetailsActivity.class, new Intent().putExtra("order_id", id));
    }

    static void cancel(OrderDetailsActivity d) {
        // The delete button must be visible, and the yes button on the newest dialog confirms the
        // cancel.
        assertTrue(shown(d.findViewById(R.id.btn_delete)));
        click(d.findViewById(R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
    }

    @Test
    public void myOrdersByTabOfferWhatEachStateAllows() {
        int uid = newUser();
        order(uid, 5, 0, 0, 0, 1, 199, 10);
        String paid = order(uid, 4, 0, 1, 0, 1, 680, 20);
        order(uid, 1, 1, 1, 0, 1, 3800, 30);
        order(uid, 7, 1, 1, 1, 1, 1980, 40);
        order(uid, 2, 2, 0, 0, 1, 2800, 50);
        OrderListActivity list = start(OrderListActivity.class);
        RecyclerView[] tabs = pages(list);
        // The all tab holds all five orders, and the wait covers every tab so no list is read
        // before it has loaded.
        idleUntil(() -> count(tabs[0]) == 5 && count(tabs[1]) == 2 && count(tabs[2]) == 1 && count(tabs[3]) == 2);
        // The all tab is expected to list the orders in the order they were made; each row's
        // status text and its single visible button are checked.
        String[] status = {"剩余付款时间30分钟", "已付款待完成", "已完成", "已评价", "已取消"};
        int[] button = {R.id.btn_payment, R.id.btn_use, R.id.btn_comment, 0, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(status[i], text(row(tabs[0], i), R.id.tv_status));
            assertEquals(button[i], button(row(tabs[0], i)));
        }
        // Prices show with a yuan sign and two decimals, so 680 becomes ¥680.00.
        assertEquals("¥680.00", text(row(tabs[0], 1), R.id.tv_order_price));
        tap(tabs[0], 1, 0);
        // Tapping the second row must open the detail with the paid order's id.
        assertEquals(paid, started(list, OrderDetailsActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void aLongListLoadsPageAfterPage() {
        int uid = newUser();
        // 25 orders are more than two pages of 10, so three pages have to load.
        for (int k = 0; k < 25; k++) {
            order(uid, 9, 1, 1, 1, 1, 99, 100 + k);
        }
        RecyclerView all = pages(start(OrderListActivity.class))[0];
        idleUntil(() -> count(all) == 10);
        whileDown("api/order/getAll.html", () -> { // the second page fails once; a tap on the load-more row asks again
            // While the endpoint is down, the next-page request fails and the load-more row at
            // index 10 becomes a text view with the retry text.
            idleUntil(() -> row(all, 10) instanceof TextView && "加载失败，点击重试".equals(((TextView) row(all, 10)).getText().toString()));
        });
        // Once the endpoint is back, clicking that row asks for the second page again.
        click(row(all, 10));
        // Ids go into a set so rows seen on several rounds count only once, and the wait ends only
        // when all 25 distinct orders have been shown.
        Set<String> seen = new HashSet<>();
        idleUntil(() -> { // the user scrolls to the end again and again
            // Each round scrolls to the last item, the load-more row, which asks for the next
            // page.
            all.scrollToPosition(all.getAdapter().getItemCount() - 1);
            settle();
            for (Object o : ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData()) {
                seen.add(((Order) o).getOrder_id());
            }
            return seen.size() == 25;
        });
    }

    @Test
    public void theDetailCancelsAnUnpaidOrderButNotOnePaidMeanwhileAndRemoveDeletesOne() {
        int uid = newUser();
        // Two unpaid orders: id is cancelled later, and late is paid on the server before its
        // cancel is confirmed.
        String id = order(uid, 5, 0, 0, 0, 1, 199, 10), late = order(uid, 4, 0, 0, 0, 1, 680, 20);
        OrderDetailsActivity d = detail(late);
        // The pay button appears once the detail has loaded the order as unpaid.
        idleUntil(() -> shown(d.findViewById(R.id.btn_payment)));
        SERVER.pay(late); // paid meanwhile: too late to cancel
        cancel(d);
        waitForToast("操作失败");
        // The refused cancel keeps the detail open, and the server's status for the paid order
        // stays 0.
        assertFalse(d.isFinishing());
        assertEquals(0, serverOrder(late).get("status").getAsInt());

        // No screen calls the controller's remove. A paid, unused order stays; a cancelled one goes.
        ResponseListener none = new ResponseListener() {
            public void onSuccess(RequestResult result) {
            }

            public void onFailure(int errorEvent, Throwable e) {
            }
        };
        // The controller is built on the detail screen, and the outcome is read from the toast and
        // the server row, so the listener does nothing.
        new OrderController(d).deleteOrder(late, none);
        waitForToast("已支付未使用的订单不能删除");
        assertNotNull(serverOrder(late));
        // A cancelled order is made straight on the server and deleted through the same call,
        // after which the server has no row for it.
        String cancelled = order(uid, 2, 2, 0, 0, 1, 2800, 30);
        new OrderController(d).deleteOrder(cancelled, none);
        waitForToast("订单已删除");
        assertNull(serverOrder(cancelled));

        OrderDetailsActivity unpaid = detail(id);
        idleUntil(() -> "等待付款".equals(text(unpaid, R.id.tv_status)));
        assertEquals("腋下激光脱毛", text(unpaid, R.id.tv_project_name));
        // The detail shows the total without decimals, unlike the list's price.
        assertEquals("¥199", text(unpaid, R.id.tv_total_price));
        cancel(unpaid);
        idleUntil(unpaid::isFinishing);
        // A successful cancel finishes the detail with result 801 and sets the server's status to
        // 2.
        assertEquals(801, shadowOf(unpaid).getResultCode());
        assertEquals(2, serverOrder(id).get("status").getAsInt());
    }

    @Test
    public void commentingAnOrderTakesItOutOfToCommentAndOnlyOnce() {
        String id = order(newUser(), 1, 1, 1, 0, 1, 3800, 10);
        // The list is built through a controller so it can be paused and resumed later, as it is
        // when the user comes back from the comment screen.
        ActivityController<OrderListActivity> list = Robolectric.buildActivity(OrderListActivity.class).setup();
        RecyclerView done = pages(list.get())[3];
        idleUntil(() -> count(done) == 1);
        tap(done, 0, R.id.btn_comment);
        // The comment intent is kept so the comment screen can be started twice.
        Intent intent = next(list.get());
        OrderCommentActivity comment = start(OrderCommentActivity.class, intent);
        assertEquals("项目名称：韩式双眼皮", text(comment, R.id.tv_name));
        ((EditText) comment.findViewById(R.id.et_comment)).setText("医生很耐心");
        RatingBar general = comment.findViewById(R.id.rb_general_evaluation);
        // A rating of 0 is refused with the toast asking for stars, even though the comment text
        // is filled in.
        general.setRating(0);
        click(comment.findViewById(R.id.tv_submit));
        assertEquals("请您完善评价星级", ShadowToast.getTextOfLatestToast());
        general.setRating(4);
        click(comment.findViewById(R.id.tv_submit));
        waitForToast("评价成功，感谢您的反馈");
        // Result 201 is what the comment screen finishes with after a successful comment.
        assertEquals(201, shadowOf(comment).getResultCode());
        JsonObject saved = serverRow("comments", "order_id", id);
        assertEquals("医生很耐心", saved.get("comment").getAsString());
        assertEquals(4, saved.get("star").getAsInt());
        // doctor_star is saved as 5 even though only the general rating was changed.
        assertEquals(5, saved.get("doctor_star").getAsInt());

        list.pause().resume(); // back on the list, no more comment
        // Resuming reloads the tab, and the row then shows the commented status with no action
        // button.
        idleUntil(() -> "已评价".equals(text(row(done, 0), R.id.tv_status)));
        assertEquals(0, button(row(done, 0)));

        // A second screen started from the same intent submits again; the server refuses it and
        // the screen stays open.
        OrderCommentActivity again = start(OrderCommentActivity.class, intent);
        click(again.findViewById(R.id.tv_submit));
        waitForToast("提交失败");
        assertFalse(again.isFinishing());
    }

    /** Taps Pay on the only order in the tab; answers the pay screen's intent. */
    static Intent pay(OrderListActivity list, int tab) {
        // pages is called again on each check, so the tab's list is read as it is after loading.
        idleUntil(() -> count(pages(list)[tab]) == 1);
        tap(pages(list)[tab], 0, R.id.btn_payment);
        // The pay button's click starts the pay screen, and next answers that intent.
        return next(list);
    }

    static <T extends Activity> T finished(T screen) {
        // Waits until the screen is finishing and then returns it, so its result code can be read.
        idleUntil(screen::isFinishing);
        return screen;
    }

    /** WeChat (installed) answers by starting the app's entry screen, which tells the pay screen. */
    static WechatPayActivity wechatAnswered(Intent intent) {
        WechatPayActivity screen = start(WechatPayActivity.class, intent);
        // The entry screen is started from the intent the pay screen sent, and it must finish as
        // soon as it has passed the answer on.
        assertTrue(start(WXPayEntryActivity.class, started(screen, WXPayEntryActivity.class)).isFinishing());
        return finished(screen);
    }

    static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // The shadow package manager then lists this package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void alipayAnswersUnpaidSoTheOrderStaysUnpaidAndAFreeOrderSkipsIt() {
        int uid = newUser();
        String id = order(uid, 5, 0, 0, 0, 1, 199, 10);
        Intent request = pay(start(OrderListActivity.class), 0);
        // Paying the first tab's unpaid order starts the Alipay screen with the order's total of
        // 199.
        assertEquals(AliPayClientActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(199, request.getDoubleExtra("total_fee", 0), 0);
        // Without a paid answer the Alipay screen ends with 816, and the server still has is_payed
        // 0.
        assertEquals(816, shadowOf(finished(start(AliPayClientActivity.class, request))).getResultCode());
        assertEquals(0, serverOrder(id).get("is_payed").getAsInt());

        String free = order(uid, 9, 0, 1, 0, 1, 0, 5); // as the order screen sends it: no one is asked
        // A total of 0.0 makes the Alipay screen finish at once with 802, the same code a paid
        // answer gives.
        AliPayClientActivity none = start(AliPayClientActivity.class, new Intent().putExtra("order_no", free).putExtra("total_fee", 0.0));
        assertTrue(none.isFinishing());
        assertEquals(802, shadowOf(none).getResultCode());
    }

    @Test
    public void wechatPayNeedsWechatAndItsUnpaidAnswerEndsThePayScreen() {
        String id = order(newUser(), 5, 0, 0, 0, 2, 199, 10);
        Intent request = pay(start(OrderListActivity.class), 1);
        // Paying this order starts the WeChat pay screen, not the Alipay one.
        assertEquals(WechatPayActivity.class.getName(), request.getComponent().getClassName());
        // Without WeChat installed, the screen finishes with 824 and shows the toast asking the
        // user to install it.
        assertEquals(824, shadowOf(finished(start(WechatPayActivity.class, request))).getResultCode());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        installWechat();
        // Once WeChat is installed it answers through the entry screen; an unpaid answer ends the
        // pay screen with 816, and the order stays unpaid.
        assertEquals(816, shadowOf(wechatAnswered(request)).getResultCode());
        assertEquals(0, serverOrder(id).get("is_payed").getAsInt());
    }

    @Test
    public void aPaidAnswerShowsPaymentSucceededWhoseButtonsOpenTheOrderAndHome() {
        int uid = newUser();
        String id = order(uid, 5, 0, 0, 0, 1, 199, 10);
        OrderListActivity list = start(OrderListActivity.class);
        Intent request = pay(list, 1);
        AliPayClientActivity alipay;
        // paidInTests is set only around the pay screen's start and cleared in finally, so later
        // tests get unpaid answers even if this step fails.
        PayTask.paidInTests = true;
        try {
            alipay = finished(start(AliPayClientActivity.class, request));
        } finally {
            PayTask.paidInTests = false;
        }
        SERVER.pay(id); // the provider's notice reaches the server
        // The Alipay screen's result code and intent go back to the list, which must then start
        // the succeeded screen with the order id.
        shadowOf(list).receiveResult(request, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
        Intent succeeded = started(list, PaymentSucceedActivity.class);
        assertEquals(id, succeeded.getStringExtra("order_id"));
        PaymentSucceedActivity ok = start(PaymentSucceedActivity.class, succeeded);
        click(ok.findViewById(R.id.btn_show_order));
        // The show-order button finishes the screen with 802 and starts the order detail, which
        // must show the order as paid with a use button.
        assertEquals(802, shadowOf(ok).getResultCode());
        OrderDetailsActivity detail = start(OrderDetailsActivity.class, started(ok, OrderDetailsActivity.class));
        idleUntil(() -> "已付款待完成".equals(text(detail, R.id.tv_status)));
        assertTrue(shown(detail.findViewById(R.id.btn_use)));
        // A second succeeded screen from the same intent is used to check the home button, which
        // starts the main screen.
        PaymentSucceedActivity home = start(PaymentSucceedActivity.class, succeeded);
        click(home.findViewById(R.id.btn_back_home));
        assertStarted(home, MainActivity.class);

        // WeChat's paid answer names the order too, so the list can show the same screen.
        String wx = order(uid, 4, 0, 0, 0, 2, 680, 5);
        installWechat();
        WechatPayActivity wechat;
        WXAPIFactory.paidInTests = true;
        try {
            wechat = wechatAnswered(new Intent().putExtra("order_no", wx).putExtra("body", "光子嫩肤").putExtra("total_fee", 680.0));
        } finally {
            WXAPIFactory.paidInTests = false;
        }
        // A paid WeChat answer ends the screen with 802 and puts the order id into the result
        // intent.
        assertEquals(802, shadowOf(wechat).getResultCode());
        assertEquals(wx, shadowOf(wechat).getResultIntent().getStringExtra("order_id"));
    }
}
