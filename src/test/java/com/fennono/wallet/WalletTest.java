/*
 * Checks the wallet's sub-screens: rebate coins, cash balance, withdrawal log, money log and the
 * partner page. Each test logs in, starts one screen directly, waits for its loaded figures to
 * match the server's user row, then taps through its entries. Tests that add rows or edit a user
 * run inside keepingState so those changes are undone. The money log reuses allPages from
 * WalletBase to page through the seeded and added entries, including one failed page load.
 */
package com.fennono.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fennono.R;
import com.fennono.model.Share;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.ui.wallet.AccountDetailActivity;
import com.fennono.ui.wallet.MyCashBalanceActivity;
import com.fennono.ui.wallet.MylikeCentActivity;
import com.fennono.ui.wallet.PartnerActivity;
import com.fennono.ui.wallet.WithdrawActivity;
import com.fennono.ui.wallet.WithdrawLogActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 rebate coins, J41 cash balance, J42 withdrawal log, J43 money log, J44 partner. */
public class WalletTest extends WalletBase {

    @Test
    public void rebateCoinsShowTheirSumsAndEarningOpensTheRebateCentre() {
        login(MOBILE, PASSWORD);
        JsonObject user = SERVER.user(MOBILE);
        MylikeCentActivity coins = start(MylikeCentActivity.class);
        // Available coins show rebateValue and total coins show rebateTotal, both as %.2f with no
        // currency sign.
        idleUntil(() -> text(coins, R.id.tv_use_mylike_cent).equals(String.format("%.2f", user.get("rebateValue").getAsDouble())));
        assertEquals(String.format("%.2f", user.get("rebateTotal").getAsDouble()), text(coins, R.id.tv_total_mylike_cent));
        click(coins, R.id.layout_earm_mylike_cent);
        // The rebate centre is only started after a delay, so the test waits for a started intent
        // before asserting.
        idleUntil(() -> shadowOf(coins).peekNextStartedActivity() != null);
        assertStarted(coins, CommissionActivity.class);
    }

    @Test
    public void earningCoinsIsRefusedWithoutTheRebateRight() {
        keepingState(() -> {
            SERVER.withState(db -> {
                // Gives the second row of the users table a passed certification with open_rebate
                // 0; the test expects the 13800000002 login below to be that row.
                db.getAsJsonArray("users").get(1).getAsJsonObject().add("cert_info",
                        JsonParser.parseString("[{\"is_cert_pass\":1,\"open_rebate\":0}]"));
                return null;
            });
            login("13800000002", "654321");
            MylikeCentActivity coins = start(MylikeCentActivity.class);
            click(coins, R.id.layout_earm_mylike_cent);
            waitForToast("当前无权限，详情请咨询您的咨询师");
            // Without the right, a toast is shown and no screen is started.
            assertEquals(null, next(coins));
        });
    }

    @Test
    public void theCashBalanceShowsWhatCanBeWithdrawnAndOpensItsEntries() {
        login(MOBILE, PASSWORD);
        String cash = String.format("%.2f", SERVER.user(MOBILE).get("cash").getAsDouble());
        MyCashBalanceActivity balance = start(MyCashBalanceActivity.class);
        idleUntil(() -> text(balance, R.id.tv_cash_reserve).equals(cash));
        // Before any withdrawal the withdrawable figure equals the whole cash reserve.
        assertEquals(cash, text(balance, R.id.tv_withdrawal_amount));
        assertOpens(balance, R.id.layout_withdrawal, WithdrawLogActivity.class, R.id.layout_withdraw, WithdrawActivity.class,
                R.id.layout_money, PartnerActivity.class);
    }

    @Test
    public void theWithdrawalLogListsTheUsersWithdrawals() {
        login(MOBILE, PASSWORD);
        WithdrawLogActivity log = start(WithdrawLogActivity.class);
        List<String> rows = rows(log.findViewById(R.id.rv_withdraw_log), 1);
        assertTrue(rows.get(0), rows.get(0).matches("招商银行 6225880000001234 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d ¥300.00 已到账"));
    }

    @Test
    public void theMoneyLogListsIncomeAndSpendingNewestFirstTenAPage() {
        keepingState(() -> {
            SERVER.withState(db -> {
                for (int k = 0; k < 20; k++) {
                    // Timestamps near 1,000,000,000 seconds are older than the seeded entries, so
                    // with newest first those entries come first and these twenty fill the later
                    // pages.
                    db.getAsJsonArray("moneyLogs").add(JsonParser.parseString("{uid:1,note:'到院消费',cash:-1,at:" + (1_000_000_000 - k) + "}"));
                }
                return null;
            });
            login(MOBILE, PASSWORD);
            RecyclerView list = start(AccountDetailActivity.class).findViewById(R.id.rv_list);
            List<String> rows = rows(list, 10);
            assertTrue(rows.get(0), rows.get(0).matches("周. \\d\\d-\\d\\d 好友消费返佣 \\+34"));
            assertTrue(rows.get(1), rows.get(1).endsWith(" 提现（含手续费2元） -300"));
            assertTrue(rows.get(2), rows.get(2).endsWith(" 合伙人奖励 +500"));
            // 23 rows: the 20 added plus three the user already has, whose texts are checked
            // above.
            List<String> end = allPages(list, "user/getMoneyLog.html", 23);
            // The second-to-last row is checked because the last is the end-of-list footer.
            assertTrue(end.get(end.size() - 2), end.get(end.size() - 2).endsWith(" 到院消费 -1"));
        });
    }

    @Test
    public void thePartnerPageShowsItsFiguresRuleAndShare() {
        login(MOBILE, PASSWORD);
        // Built by concatenating a double, so 1268.5 reads "¥1268.5"; the partner balance uses
        // that form, while the total rebate below uses two decimals.
        String cash = "¥" + SERVER.user(MOBILE).get("cash").getAsDouble();
        PartnerActivity partner = start(PartnerActivity.class);
        idleUntil(() -> text(partner, R.id.tv_balance).equals(cash));
        assertEquals("¥1268.5", text(partner, R.id.tv_total_price));
        assertEquals("2", text(partner, R.id.tv_registNum));
        assertEquals("¥1268.50", text(partner, R.id.tv_totalRebate));
        click(partner, R.id.simpleDraweeView);
        Intent rule = next(partner);
        assertEquals(BrowserActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("description").contains("不少于200元"));
        click(partner, R.id.btn_share);
        // The share screen is started late, so the test waits for it before taking the intent.
        idleUntil(() -> shadowOf(partner).peekNextStartedActivity() != null);
        Intent share = next(partner);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(((Share) share.getSerializableExtra("Share")).getUrl().endsWith("inviter=1"));
        click(partner, R.id.btn_withdraw);
        assertStarted(partner, WithdrawActivity.class);

        // Someone not yet a partner is shown the programme's page instead.
        login("13800000002", "654321");
        MyCashBalanceActivity balance = start(MyCashBalanceActivity.class);
        click(balance, R.id.layout_money);
        assertStarted(balance, BrowserActivity.class);
    }
}
