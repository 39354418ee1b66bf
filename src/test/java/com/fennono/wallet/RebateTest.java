/*
 * Checks the rebate centre, its rules screen and the paged list of the user's rebate records. The
 * centre gets its sums, its latest rebates and its rules from separate loads, so each assertion
 * waits for its own data before checking. Logged out, every entry opens the login screen, and a
 * login reply brings in the user's own sums. The paging test adds twenty records inside
 * keepingState and hands the list to allPages, which fails the second page once before retrying
 * it.
 */
package com.fennono.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.fennono.R;
import com.fennono.model.Share;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.ui.rebate.MyRebateLogActivity;
import com.fennono.ui.rebate.RuleActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J48 rebate centre and rules, J49 my rebate records. */
public class RebateTest extends WalletBase {

    @Test
    public void theRebateCentreShowsSumsLatestRebatesRulesAndInvites() {
        login(MOBILE, PASSWORD);
        CommissionActivity centre = start(CommissionActivity.class);
        // Waits for the user load: the balance shows rebateValue and the total shows rebateTotal,
        // both with two decimals.
        idleUntil(() -> text(centre, R.id.tv_balance).equals(String.format("¥%.2f", SERVER.user(MOBILE).get("rebateValue").getAsDouble())));
        assertEquals(String.format("¥%.2f", SERVER.user(MOBILE).get("rebateTotal").getAsDouble()), text(centre, R.id.tv_price));
        ListView latest = centre.findViewById(R.id.listView);
        // The latest-rebates list must hold one row for each entry in the whole rebateLogs table,
        // not just the user's own.
        idleUntil(() -> latest.getAdapter() != null && rows(latest).size() == SERVER.table("rebateLogs").size());
        assertTrue(rows(latest).get(0), rows(latest).get(0).matches("小美 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d ¥\\d+\\.\\d\\d"));
        // The rules come on their own request, which only the loading dialog waits for.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The rules image can only be checked once the loading dialog has closed, because that
        // dialog is the only sign the rules request has finished.
        assertTrue(shown(centre.findViewById(R.id.simpleDraweeView)));

        click(centre, R.id.all_title_right);
        Intent rules = next(centre);
        RuleActivity rule = start(RuleActivity.class, rules);
        assertTrue(text(rule, R.id.tv_text).startsWith("1. 邀请好友注册并到院消费"));
        assertTrue(shown(rule.findViewById(R.id.simpleDraweeView)));

        click(centre, R.id.tv_share);
        Intent share = next(centre);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share link carries the logged-in user's uid, 1, as its inviter parameter.
        assertTrue(((Share) share.getSerializableExtra("Share")).getUrl().endsWith("inviter=1"));
        click(centre, R.id.tv_invite);
        assertQr(centre, "CommissionActivity", "FN-REBATE-1");
        click(centre, R.id.bt_rebate);
        assertStarted(centre, MyRebateLogActivity.class);
    }

    @Test
    public void loggedOutTheRebateCentreShowsTheFeedAndAsksForALogin() {
        CommissionActivity centre = start(CommissionActivity.class);
        ListView latest = centre.findViewById(R.id.listView);
        idleUntil(() -> latest.getAdapter() != null && !rows(latest).isEmpty());
        assertOpens(centre, R.id.tv_share, LoginActivity.class, R.id.tv_invite, LoginActivity.class, R.id.bt_rebate, LoginActivity.class);
        // Once logged in, the user's own sums come.
        login(MOBILE, PASSWORD);
        // A new intent addressed to LoginActivity stands in for the request here, since no started
        // intent was kept; code 203 is the same value the mine tab test uses.
        shadowOf(centre).receiveResult(new Intent(centre, LoginActivity.class), 203, null);
        idleUntil(() -> text(centre, R.id.tv_balance).equals(String.format("¥%.2f", SERVER.user(MOBILE).get("rebateValue").getAsDouble())));
    }

    @Test
    public void myRebateRecordsComeTenAPage() {
        keepingState(() -> {
            // Twenty records for uid 1, each one second older than the last, so they form whole
            // pages of ten.
            SERVER.withState(db -> {
                JsonArray logs = db.getAsJsonArray("rebateLogs");
                for (int k = 0; k < 20; k++) {
                    logs.add(JsonParser.parseString("{id:" + (100 + k) + ",uid:1,from_uid:3,price:100,bonus:5,at:" + (System.currentTimeMillis() / 1000 - k) + "}"));
                }
                return null;
            });
            login(MOBILE, PASSWORD);
            MyRebateLogActivity log = start(MyRebateLogActivity.class);
            RecyclerView list = log.findViewById(R.id.rv_list);
            assertEquals("小新 ", rows(list, 10).get(0).substring(0, 3));
            assertTrue(rows(list).get(0).endsWith(" ¥5.00 ¥100.00"));
            // 22 rows in total: the 20 added here plus two the user already has.
            List<String> end = allPages(list, "api/rebate/getAllByUid.html", 22);
            // The second-to-last row is checked because the last row is the end-of-list footer.
            assertTrue(end.get(end.size() - 2), end.get(end.size() - 2).matches("小新 .* ¥200.00 ¥4000.00"));
        });
    }
}
