/*
 * Drives the withdrawal, card-list and add-card screens against the test server. Screens are
 * chained the way the system would chain them: next takes the intent a screen started, start opens
 * the target with it, and answer hands the target's result code and intent back under that same
 * request. Every test runs inside keepingState, so the cash, withdrawal, money-log and card rows
 * it changes are put back afterwards. type and pickCard wrap the two repeated gestures: entering
 * an amount and submitting it, and choosing the user's only card.
 */
package com.fennono.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fennono.R;
import com.fennono.ui.bank.BankCardListActivity;
import com.fennono.ui.bank.MyBankCardActivity;
import com.fennono.ui.bank.SaveBankActivity;
import com.fennono.ui.wallet.MyAccountsActivity;
import com.fennono.ui.wallet.MyCashBalanceActivity;
import com.fennono.ui.wallet.WithdrawActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45 withdraw, J46 my bank cards, J47 add a bank card. */
public class BankTest extends WalletBase {

    /**
     * Sets the amount and taps withdraw in one step, so each call yields one validation toast; an
     * empty string is set as given, which is how the empty-amount check is reached.
     */
    private static void type(WithdrawActivity w, String money) {
        ((EditText) w.findViewById(R.id.et_money)).setText(money);
        click(w, R.id.btn_withdraw);
    }

    /** Picks the user's first card through MyBankCardActivity, as a tap on the card row does. */
    private static void pickCard(WithdrawActivity w) {
        // The card row must start MyBankCardActivity; its intent is kept as the request, so answer
        // later returns the choice to w as a reply to that request.
        click(w, R.id.layout_bankCard);
        Intent pick = next(w);
        MyBankCardActivity cards = start(MyBankCardActivity.class, pick);
        RecyclerView list = cards.findViewById(R.id.rv_list);
        // Waits until the adapter holds exactly one card, so this helper expects the logged-in
        // user to own a single card when it runs.
        rows(list, 1);
        list.getChildAt(0).performClick();
        // Tapping a row is expected to finish the picker; the check comes first because answer
        // only copies whatever result code and intent the finished screen set.
        assertTrue(cards.isFinishing());
        answer(w, pick, cards);
    }

    @Test
    public void aWithdrawalPaysOutToTheChosenCardOnceAMonthAndIsLogged() {
        keepingState(() -> {
            login(MOBILE, PASSWORD);
            // The balance is read before anything changes; it is the base for the ceiling toast
            // and for the expected balance after 250 is withdrawn.
            double cash = SERVER.user(MOBILE).get("cash").getAsDouble();
            MyAccountsActivity wallet = start(MyAccountsActivity.class);
            click(wallet, R.id.layout_cash_balance);
            Intent openBalance = next(wallet);
            MyCashBalanceActivity balance = start(MyCashBalanceActivity.class, openBalance);
            click(balance, R.id.layout_withdraw);
            Intent open = next(balance);
            WithdrawActivity w = start(WithdrawActivity.class, open);
            // Waits for the screen's own balance load, because the ceiling check below compares
            // against the loaded cash.
            idleUntil(() -> text(w, R.id.tv_use_money).equals(String.format("可提现的现金余额¥%.2f", cash)));
            // The checks fire in this order: empty, not a number ("."), above the balance, then no
            // card chosen, so each later case needs the earlier ones passed.
            type(w, "");
            waitForToast("请输入提取金额");
            type(w, ".");
            waitForToast("请输入正确的提取金额");
            type(w, "100000");
            // The expected text appends cash as a Java double, so a balance of 1268.5 yields
            // "1268.5" with no trailing zero.
            waitForToast("提取金额不能大于" + cash);
            type(w, "250");
            waitForToast("请选择提现的银行");
            pickCard(w);
            assertEquals("招商银行（6225880000001234）", text(w, R.id.tv_bankCard));
            // 199 is only refused once a card is chosen, so the minimum check comes after the card
            // check.
            type(w, "199");
            waitForToast("提现金额不少于200元");
            // With the withdrawal path failing, a valid amount gives the failure toast and the
            // screen stays open.
            whileDown("user/withDraw.html", () -> {
                type(w, "250");
                waitForToast("操作失败，请稍后重试");
            });
            assertTrue(!w.isFinishing());

            type(w, "250");
            waitForToast("提现申请已提交，将在10个工作日内到账");
            assertTrue(w.isFinishing());
            assertEquals(cash - 250, SERVER.user(MOBILE).get("cash").getAsDouble(), 0.001);
            List<JsonObject> logs = SERVER.rows("withdrawals", MOBILE);
            // 250 was requested but the log's real_money is 248, so the server records 2 less than
            // the amount taken from cash.
            assertEquals(248, logs.get(logs.size() - 1).get("real_money").getAsDouble(), 0.001);
            // An exact double comparison works here because the logged cash is the whole number
            // -250.
            assertTrue(SERVER.rows("moneyLogs", MOBILE).stream().anyMatch(m -> m.get("cash").getAsDouble() == -250));
            // The cash balance reloads and has the wallet reload too.
            answer(balance, open, w);
            // After the reply the withdrawable figure reads 0.00 rather than the remaining cash,
            // matching the once-a-month refusal checked at the end.
            idleUntil(() -> text(balance, R.id.tv_cash_reserve).equals(String.format("%.2f", cash - 250)));
            assertEquals("0.00", text(balance, R.id.tv_withdrawal_amount));
            // The balance screen's result goes to the wallet under openBalance, which is what
            // makes the wallet reload its cash figure.
            answer(wallet, openBalance, balance);
            idleUntil(() -> text(wallet, R.id.tv_cash_amount).equals(String.format("¥%.2f", cash - 250)));

            // A fresh screen started without an intent; even the minimum 200 is refused, because a
            // withdrawal has already succeeded.
            WithdrawActivity again = start(WithdrawActivity.class);
            idleUntil(() -> text(again, R.id.tv_use_money).contains(String.format("%.2f", cash - 250)));
            pickCard(again);
            type(again, "200");
            waitForToast("每人每月只能提现一次");
        });
    }

    /**
     * A long press asks before deleting; the negative button must leave the card on the server,
     * and the positive one must remove it.
     */
    @Test
    public void myCardsAreListedAndOneIsDeletedOnlyAfterConfirmation() {
        keepingState(() -> {
            login(MOBILE, PASSWORD);
            MyBankCardActivity cards = start(MyBankCardActivity.class);
            RecyclerView list = cards.findViewById(R.id.rv_list);
            // The row text has a space before the bracket because texts joins the row's text views
            // with spaces, whereas the dialog message below has none.
            assertEquals("招商银行 （6225880000001234）", rows(list, 1).get(0));
            list.getChildAt(0).performLongClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要删除招商银行（6225880000001234）吗？", shadowOf(ask).getMessage().toString());
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs whatever the cancel posted before the card count is checked, so a delete queued
            // by that button would be caught.
            shadowOf(cards.getMainLooper()).idle();
            assertEquals(1, SERVER.rows("cards", MOBILE).size());

            list.getChildAt(0).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast("银行卡已删除");
            assertEquals(0, SERVER.rows("cards", MOBILE).size());
            // With no cards left the list shows a single placeholder row instead of being empty.
            idleUntil(() -> rows(list).equals(List.of("暂无数据")));
        });
    }

    @Test
    public void anAddedCardHasItsBankChosenFromTheListAndIsThenOfferedForWithdrawal() {
        keepingState(() -> {
            login(MOBILE, PASSWORD);
            WithdrawActivity w = start(WithdrawActivity.class);
            click(w, R.id.layout_add_bankCard);
            Intent add = next(w);
            SaveBankActivity save = start(SaveBankActivity.class, add);
            // The holder's name is filled in by the screen; waiting for it means the screen has
            // finished loading before the checks start.
            idleUntil(() -> text(save, R.id.et_name).equals("王小美"));
            // Validation order on save: card number present, then bank chosen, then card number
            // well formed.
            click(save, R.id.btn_add);
            waitForToast("请填写银行帐号");
            ((EditText) save.findViewById(R.id.et_card_no)).setText("6222");
            click(save, R.id.btn_add);
            waitForToast("请选择银行");

            // A separate bank list, not linked to save, started while its data path fails; it must
            // show the placeholder row.
            whileDown("api/bank/getAll.html", () -> { // the banks cannot be loaded: the list says so
                RecyclerView none = start(BankCardListActivity.class).findViewById(R.id.rv_list);
                idleUntil(() -> rows(none).equals(List.of("暂无数据")));
            });
            click(save, R.id.layout_bankCard);
            Intent choose = next(save);
            BankCardListActivity banks = start(BankCardListActivity.class, choose);
            RecyclerView list = banks.findViewById(R.id.rv_list);
            // The list holds five banks; the first is tapped and the choice is handed back to save
            // under the choose request.
            assertEquals("中国工商银行", rows(list, 5).get(0));
            list.getChildAt(0).performClick();
            answer(save, choose, banks);
            assertEquals("中国工商银行", text(save, R.id.tv_bank));
            click(save, R.id.btn_add);
            // "6222" passed the presence check earlier and is only rejected as malformed now that
            // a bank is set.
            waitForToast("请填写正确的银行帐号");

            ((EditText) save.findViewById(R.id.et_card_no)).setText("6222020000005678");
            click(save, R.id.btn_add);
            waitForToast("银行卡添加成功");
            assertTrue(save.isFinishing());
            // Index 1: the new card follows the user's existing one; the name field holds the bank
            // and bank_acount holds the holder.
            JsonObject card = SERVER.rows("cards", MOBILE).get(1);
            assertEquals("中国工商银行 6222020000005678 王小美", card.get("name").getAsString() + " "
                    + card.get("bank_card").getAsString() + " " + card.get("bank_acount").getAsString());

            // The withdrawal screen then offers the user's cards, the new one among them.
            answer(w, add, save);
            // After save answers, the withdrawal screen goes on to start the card picker itself,
            // and the new card is the second of two rows.
            Intent pick = next(w);
            MyBankCardActivity cards = start(MyBankCardActivity.class, pick);
            assertEquals("中国工商银行 （6222020000005678）", rows(cards.findViewById(R.id.rv_list), 2).get(1));
        });
    }
}
