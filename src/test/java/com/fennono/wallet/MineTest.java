/*
 * Checks the mine tab of MainActivity, both logged out and logged in, and the wallet screen it
 * leads to. mineTab starts the main screen, switches to the mine tab and drains every intent
 * already started, so later next and assertStarted calls see only what the test's own taps start.
 * The logged-out case expects placeholders and a login screen from each entry, then simulates the
 * login reply. The logged-in case edits the first user row and so runs inside keepingState.
 */
package com.fennono.wallet;

import android.content.Intent;

import com.fennono.R;
import com.fennono.model.UserInfo;
import com.fennono.ui.MainActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.appoint.AppointActivity;
import com.fennono.ui.coupon.CouponActivity;
import com.fennono.ui.order.OrderListActivity;
import com.fennono.ui.profile.MessageActivity;
import com.fennono.ui.profile.UserInfoActivity;
import com.fennono.ui.profile.WelfareActivity;
import com.fennono.ui.wallet.AccountDetailActivity;
import com.fennono.ui.wallet.MyAccountsActivity;
import com.fennono.ui.wallet.MyCashBalanceActivity;
import com.fennono.ui.wallet.MylikeCentActivity;
import com.fennono.util.StringUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 the mine tab, J39 the wallet overview. */
public class MineTest extends WalletBase {

    private static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_mine);
        // The loop ends once next returns null; intents queued before or during the tab switch are
        // discarded so they cannot be mistaken for one a tap opens.
        while (next(main) != null) {
            // the home tab's permission requests
        }
        return main;
    }

    @Test
    public void loggedOutTheMineTabShowsPlaceholdersAndAsksForALogin() {
        MainActivity main = mineTab();
        assertEquals("点击登录", text(main, R.id.tv_user_name));
        assertEquals("¥0.00", text(main, R.id.tv_wallet));
        assertTrue(text(main, R.id.tv_coupon).endsWith("\n\n0"));
        // Each entry, given as pairs of id and screen, must open the login screen while no one is
        // logged in.
        assertOpens(main, R.id.layout_wallet, LoginActivity.class, R.id.tv_my_order, LoginActivity.class,
                R.id.tv_qrcode, LoginActivity.class, R.id.layout_message, LoginActivity.class);
        // A login from one of them brings the user centre.
        click(main, R.id.layout_wallet);
        // The login screen's intent is kept as the request; the server login happens here, and
        // receiveResult with code 203 plays the login screen's reply.
        Intent gate = next(main);
        login(MOBILE, PASSWORD);
        shadowOf(main).receiveResult(gate, 203, null);
        idleUntil(() -> text(main, R.id.tv_user_name).equals("小美"));
    }

    @Test
    public void theWalletOpensWhenTheUserCentreFailed() {
        // Logged in before the user-centre path fails, so the wallet entry must open even though
        // the tab received no user-centre data.
        login(MOBILE, PASSWORD);
        whileDown("flow/userCenter/1.0", () -> {
            MainActivity main = mineTab();
            click(main, R.id.layout_wallet);
            assertStarted(main, MyAccountsActivity.class);
        });
    }

    @Test
    public void theMineTabShowsTheUserCentreAndOpensItsEntries() {
        keepingState(this::userCentre);
    }

    private void userCentre() {
        SERVER.withState(db -> {
            // notice_time is reset to 0 on the first user row, and the expected message count
            // below is then the size of the whole notices table.
            db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("notice_time", 0);
            return null;
        });
        UserInfo me = login(MOBILE, PASSWORD);
        JsonObject user = SERVER.user(MOBILE);
        MainActivity main = mineTab();
        idleUntil(() -> text(main, R.id.tv_user_name).equals("小美"));
        // The tab's wallet figure is cash plus rebate, for example cash 1268.5 and rebate 31.5
        // give ¥1300.00.
        double cash = user.get("cash").getAsDouble(), rebate = user.get("rebateValue").getAsDouble();
        assertEquals(String.format("¥%.2f", cash + rebate), text(main, R.id.tv_wallet));
        // Orders with status 2 are left out of the order count the tab shows.
        long orders = SERVER.rows("orders", MOBILE).stream().filter(o -> o.get("status").getAsInt() != 2).count();
        assertTrue(text(main, R.id.tv_my_order).endsWith("\n\n" + orders));
        assertEquals("400-800-0000", text(main, R.id.tv_hotLine));
        assertTrue(shown(main.findViewById(R.id.icon_mylike_rebate)));
        assertTrue(text(main, R.id.tv_coupon).endsWith("\n\n" + me.getCoupon_num()));
        assertEquals(String.valueOf(SERVER.table("notices").size()), text(main, R.id.tv_message_num));

        assertOpens(main, R.id.tv_coupon, CouponActivity.class, R.id.cover_user_photo, UserInfoActivity.class,
                R.id.tv_appoint, AppointActivity.class, R.id.tv_my_order, OrderListActivity.class,
                R.id.tv_welfare, WelfareActivity.class, R.id.layout_message, MessageActivity.class);
        click(main, R.id.tv_qrcode);
        // The tab's QR dialog is found under the tag MineFragment and must show the code
        // FN-USER-1.
        assertQr(main, "MineFragment", "FN-USER-1");

        // J39: the wallet opens with the sums the user centre gave.
        click(main, R.id.layout_wallet);
        Intent intent = next(main);
        MyAccountsActivity wallet = start(MyAccountsActivity.class, intent);
        // The wallet total uses StringUtils.formatPrice, while its two part sums use the ¥ and
        // %.2f form.
        assertEquals(StringUtils.formatPrice(cash + rebate), text(wallet, R.id.tv_money));
        assertEquals(String.format("¥%.2f", rebate), text(wallet, R.id.tv_mylike_cent));
        assertEquals(String.format("¥%.2f", cash), text(wallet, R.id.tv_cash_amount));
        click(wallet, R.id.tv_qrcode);
        assertQr(wallet, "MyAccountsActivity", "FN-REBATE-1");
        assertOpens(wallet, R.id.layout_cent, MylikeCentActivity.class, R.id.layout_cash_balance, MyCashBalanceActivity.class,
                R.id.layout_detail, AccountDetailActivity.class);
    }
}
