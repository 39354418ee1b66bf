/*
 * Tests the new-member gift, the fourth-floor red packet that claims the same gift, and daily
 * sign-in. phone grants the phone-state permission and sets a device id that differs on each call
 * through the devices counter. Each test logs in a fresh user from newUser, so coupon and sign-in
 * counts belong to that test alone.
 */
package com.fennono.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.ui.MainActivity;
import com.fennono.ui.SigninActivity;
import com.fennono.ui.XinRenDialogActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.coupon.CouponActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 new-member gift and red packet, J16 daily sign-in. */
public class GiftTest extends HomeBase {
    /**
     * Counts the device ids handed out. It is static, so it keeps growing across all tests of this
     * class in a run.
     */
    private static int devices;

    /** The phone grants READ_PHONE_STATE and has its own device id. */
    private static void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The pre-increment makes the first id end in 1, the next in 2, and so on.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("86900000000" + ++devices);
    }

    @Test
    public void theNewMemberPopupGivesTheGiftOnceAndAsksForALoginFirst() {
        phone();
        MainActivity main = start(MainActivity.class);
        // The home screen starts the popup by itself once it has loaded.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent popup = opened(XinRenDialogActivity.class);
        assertEquals(SERVER.base + "img/xinren.png", popup.getStringExtra("img_src"));

        XinRenDialogActivity dialog = start(XinRenDialogActivity.class, popup);
        // Before any login, a tap on the image opens the login screen.
        click(dialog.findViewById(R.id.sdv_dialog), LoginActivity.class);

        String mobile = newUser();
        login(mobile, "123456");
        dialog.findViewById(R.id.sdv_dialog).performClick();
        waitForToast("领取成功，新人礼包已放入您的优惠券账户");
        opened(CouponActivity.class);
        assertTrue(dialog.isFinishing());
        // The gift puts two coupons in the account.
        assertEquals(2, SERVER.rows("coupons", mobile).size());

        // A second claim by the same user is refused by the server. No screen starts, the popup
        // stays open and the coupon count stays at 2.
        XinRenDialogActivity again = start(XinRenDialogActivity.class, popup);
        again.findViewById(R.id.sdv_dialog).performClick();
        waitForToast("您已领取过新人礼包");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
        assertEquals(2, SERVER.rows("coupons", mobile).size());
    }

    @Test
    public void theRedPacketOnTheFourthFloorClaimsTheSameGift() {
        phone();
        String mobile = newUser();
        login(mobile, "123456");
        MainActivity main = start(MainActivity.class);
        // The floors are used only once the recommend list has its adapter.
        idleUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_recommend)).getAdapter() != null);
        main.findViewById(R.id.sdv_floor4).performClick();
        waitForToast("领取成功，新人礼包已放入您的优惠券账户");
        assertEquals(2, SERVER.rows("coupons", mobile).size());
    }

    private static String text(SigninActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserSignsInOnceADay() {
        String mobile = newUser();
        login(mobile, "123456");
        // Two pages are opened before any sign-in, and both offer it.
        SigninActivity page = start(SigninActivity.class), earlier = start(SigninActivity.class);
        idleUntil(() -> text(page, R.id.tv_signin).equals("立即签到") && text(earlier, R.id.tv_signin).equals("立即签到"));
        // The signed-day text is format_signin_day with 0, then 1 after signing in;
        // format_signin_need_day then takes 6.
        assertEquals(String.format(page.getString(R.string.format_signin_day), 0), text(page, R.id.tv_signed));

        page.findViewById(R.id.btn_signin).performClick();
        waitForToast("签到成功，返利余额+1");
        idleUntil(() -> text(page, R.id.tv_signin).equals("今日已签到"));
        assertEquals(String.format(page.getString(R.string.format_signin_day), 1), text(page, R.id.tv_signed));
        assertEquals(String.format(page.getString(R.string.format_signin_need_day), 6), text(page, R.id.tv_signin_info));

        // A page opened before today's sign-in still offers it; the server refuses a second one.
        earlier.findViewById(R.id.btn_signin).performClick();
        waitForToast("今天已经签到过了，明天再来吧");
        // Only one sign-in time is stored for the user.
        assertEquals(1, SERVER.user(mobile).getAsJsonArray("sign_time").size());
    }
}
