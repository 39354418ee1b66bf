/*
 * Tests the hair-removal campaign page, its share reward and the questionnaire gift against the
 * test server, each test with a user of its own. freshUserAndWeChat copies a seed user into uid 91
 * and registers com.tencent.mm as an installed package. dropUser removes every users, coupons and
 * answers row of that uid afterwards, so rewards from one test never count in the next. share
 * follows a screen into ShareActivity, taps the first share target and hands the result back, and
 * coupons counts the rewards the server gave USER. The questionnaire test keeps the campaign page
 * alive in the background through an ActivityController, to check that it updates while stopped.
 */
package com.fennono.doctors;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fennono.AppTest;
import com.fennono.R;
import com.fennono.event.RefreshUnhairEvent;
import com.fennono.model.GoodsBean;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.coupon.CouponActivity;
import com.fennono.ui.tuomao.QuestionnaireActivity;
import com.fennono.ui.tuomao.UnhairSubjectActivity;
import com.fennono.util.UriUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J54 hair-removal campaign and its share reward, J55 questionnaire gift. Each test has a fresh user of its own. */
@Config(qualifiers = "w360dp-h1200dp")
public class CampaignTest extends AppTest {
    /**
     * USER is a new mobile for the copied user; PASS is the password of the copied seed user,
     * which AccountsTest restores after its reset test.
     */
    static final String USER = "13800000091", PASS = "abc12345";
    /**
     * UID marks every row dropUser removes, so it must not be the uid of any seed user.
     */
    static final int UID = 91;

    @Before
    public void freshUserAndWeChat() {
        SERVER.withState(db -> {
            // The template is seed user 13800000003, which brings its password and other fields;
            // only uid and mobile are set anew.
            JsonObject u = SERVER.user("13800000003");
            u.addProperty("uid", UID);
            u.addProperty("mobile", USER);
            db.getAsJsonArray("users").add(u);
            return null;
        });
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package manager reports this package as installed for the whole test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @After
    public void dropUser() {
        SERVER.withState(db -> {
            for (String t : new String[]{"users", "coupons", "answers"}) {
                JsonArray rows = db.getAsJsonArray(t);
                // Walking backwards keeps the indexes valid after remove(i); every row in these
                // tables must carry a uid, or getAsInt fails.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (rows.get(i).getAsJsonObject().get("uid").getAsInt() == UID) rows.remove(i);
                }
            }
            return null;
        });
    }

    static long coupons() {
        // Only coupons whose from is "tuomao" count, so coupons the user holds for other reasons
        // are ignored.
        return SERVER.rows("coupons", USER).stream().filter(c -> c.get("from").getAsString().equals("tuomao")).count();
    }

    /** Whether the screen has its share payload (asked for in onCreate, apart from the page's own data). */
    static boolean hasShare(Activity a) {
        // The field is read by reflection, since the screen offers no other way to see it.
        return ReflectionHelpers.getField(a, "share") != null;
    }

    /** The user shares to WeChat in the ShareActivity that from started (maybe on a server answer); from gets the answer. */
    static void share(Activity from) {
        // The share screen may start only after a server reply, so the test waits for it first.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = next(from);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity share = start(ShareActivity.class, intent);
        GridView grid = share.findViewById(R.id.gridView);
        // Item 0 is the first share target; its click is expected to finish the share screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idleUntil(share::isFinishing);
        // The share screen's own result code and intent are passed back to from, as if the share
        // had returned normally.
        shadowOf(from).receiveResult(intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    @Test
    public void campaignPageSendsItsLinkParamsAndASharingUserClaimsTheCouponOnce() {
        Application app = RuntimeEnvironment.getApplication();
        UriUtils.getInstance(app).openActivity("my://cmd=open&argu={\"page\":\"tuomao\",\"apiParams\":{\"from\":\"banner\"}}");
        UnhairSubjectActivity page = start(UnhairSubjectActivity.class, shadowOf(app).getNextStartedActivity());
        ListView goods = page.findViewById(R.id.listView);
        idleUntil(() -> goods.getAdapter() != null);
        assertEquals("夏日脱毛季", page.getTitle().toString());
        assertEquals(3, goods.getAdapter().getCount());
        // With no login, the page hides button_1_img, and a tap on rule_money_img leads to the
        // login screen.
        assertFalse(shown(page.findViewById(R.id.button_1_img)));
        JsonArray visits = SERVER.table("campaignVisits");
        // The last visit row is the one this page load made.
        assertEquals("banner", visits.get(visits.size() - 1).getAsJsonObject().getAsJsonObject("params").get("from").getAsString());
        page.findViewById(R.id.rule_money_img).performClick();
        assertStarted(page, LoginActivity.class);

        // One who has answered the questionnaire shares from the page: the coupon comes once.
        SERVER.withState(db -> {
            // Setting ask to 1 makes the user count as having answered the questionnaire, so the
            // button leads to sharing.
            for (JsonElement u : db.getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("uid").getAsInt() == UID) u.getAsJsonObject().addProperty("ask", 1);
            }
            return null;
        });
        login(USER, PASS);
        // The page is started again now that a session exists, and the test waits for both its
        // button and its share payload.
        UnhairSubjectActivity mine = start(UnhairSubjectActivity.class, new Intent());
        idleUntil(() -> shown(mine.findViewById(R.id.button_1_img)) && hasShare(mine));
        mine.findViewById(R.id.rule_money_img).performClick();
        share(mine);
        // After the first share value_2 turns 1 with value_1 at 1; after the second, value_1
        // reaches 2 while value_2 stays 1, and the server holds one coupon.
        idleUntil(() -> "1".equals(text(mine, R.id.value_2)));
        assertEquals("1", text(mine, R.id.value_1));
        mine.findViewById(R.id.rule_money_img).performClick();
        share(mine);
        idleUntil(() -> "2".equals(text(mine, R.id.value_1)));
        assertEquals("1", text(mine, R.id.value_2));
        assertEquals(1, coupons());
    }

    @Test
    public void campaignGoodsComePageByPageWhenTheUserScrollsToTheEnd() {
        SERVER.withState(db -> {
            JsonArray goods = db.getAsJsonArray("goods");
            // Ids 201 to 209 add nine goods to the seed rows; the finally block assumes the seed
            // table has ten.
            for (int id = 201; id <= 209; id++) {
                // deepCopy keeps each new row separate; adding properties to goods.get(4) itself
                // would change one shared object nine times.
                JsonObject g = goods.get(4).getAsJsonObject().deepCopy();
                g.addProperty("good_id", id);
                g.addProperty("good_name", "脱毛" + id);
                goods.add(g);
            }
            return null;
        });
        try {
            UnhairSubjectActivity page = start(UnhairSubjectActivity.class, new Intent());
            ListView goods = page.findViewById(R.id.listView);
            ScrollView scroll = page.findViewById(R.id.scrollView);
            for (int run = 0; run < 2; run++) {
                // The second time after a reload of the page, which starts again at the first page.
                if (run == 1) EventBus.getDefault().post(new RefreshUnhairEvent());
                // The first page holds 10 goods; scrolling to the bottom and lifting a finger
                // loads the next page, which brings the list to 12 with 脱毛209 last.
                idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 10);
                scroll.scrollTo(0, page.findViewById(R.id.layout_child).getHeight());
                long t = SystemClock.uptimeMillis();
                // The ACTION_UP at the scrolled bottom is the touch that starts loading the next
                // page; idling one second of main-looper time lets the posted work run.
                scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                idleUntil(() -> goods.getAdapter().getCount() == 12);
                assertEquals("脱毛209", ((GoodsBean) goods.getAdapter().getItem(11)).getGood_name());
            }
        } finally {
            // Removing at index 10 until ten rows remain drops the nine added goods.
            SERVER.withState(db -> {
                JsonArray goods = db.getAsJsonArray("goods");
                while (goods.size() > 10) goods.remove(10);
                return null;
            });
        }
    }

    /** Taps an option of a question row. */
    static void choose(ListView questions, int row, int item) {
        // Each question row holds its own list of options, reached by child position, so the row
        // must be laid out.
        ListView options = questions.getChildAt(row).findViewById(R.id.listView);
        options.performItemClick(options.getChildAt(item), item, item);
        shadowOf(questions.getContext().getMainLooper()).idle();
    }

    @Test
    public void questionnaireFromTheCampaignPageGivesTheGiftOnceAndThePageShowsIt() {
        login(USER, PASS);
        // Building through a controller keeps the page in hand, so it can be stopped and later
        // restarted.
        ActivityController<UnhairSubjectActivity> campaign = Robolectric.buildActivity(UnhairSubjectActivity.class).setup();
        UnhairSubjectActivity page = campaign.get();
        idleUntil(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
        page.findViewById(R.id.rule_money_img).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
        // Stopping the page leaves it in the background while the questionnaire is in front.
        campaign.pause().stop();

        QuestionnaireActivity ask = start(QuestionnaireActivity.class, intent);
        ListView questions = ask.findViewById(R.id.listView);
        // Three question rows and the share payload must be ready before the first submit.
        idleUntil(() -> questions.getAdapter() != null && questions.getChildCount() == 3 && hasShare(ask));
        // An unanswered form is refused with a toast that asks the user to finish the questions
        // first.
        ask.findViewById(R.id.btn_submit).performClick();
        waitForToast("您还未完成问卷题目，请完成后再来领取礼包吧！");
        choose(questions, 0, 1);
        choose(questions, 1, 0);
        // The second question takes two options, 0 and 2.
        choose(questions, 1, 2);
        ((EditText) questions.getChildAt(2).findViewById(R.id.et_comment)).setText("会疼吗");
        ask.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> SERVER.rows("answers", USER).size() == 1);
        JsonObject answer = SERVER.rows("answers", USER).get(0).getAsJsonObject("data");
        // Option 1 of the first question is stored as "2" under key "1", and the third row's
        // comment is stored under "3".
        assertEquals("2", answer.get("1").getAsString());
        assertEquals("会疼吗", answer.get("3").getAsString());
        share(ask);
        // Sharing after the answers gives one tuomao coupon and a dialog whose yes button opens
        // the coupon list.
        idleUntil(() -> coupons() == 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertStarted(ask, CouponActivity.class);

        // Back on the campaign page, which heard of the gift while the questionnaire was in front.
        campaign.restart().resume();
        // Once restarted, the page must show the button and a value_2 of 1.
        idleUntil(() -> shown(page.findViewById(R.id.button_1_img)) && "1".equals(text(page, R.id.value_2)));

        // A second submit is refused because the gift was already given.
        ask.findViewById(R.id.btn_submit).performClick();
        waitForToast("您已提交过问卷，礼包已领取");
    }
}
