/*
 * Exercises the settings screen, feedback, push settings and the notice list against the test
 * server, the Fresco disk cache and JPush's static state. Push state is read back through
 * JPushInterface: isPushStopped for the switch, and its static sAlias and sTags fields, read by
 * reflection, for alias and tags. The logout test writes the remembered login preferences itself,
 * so it can prove that logging out clears them, the alias and the server session. Feedback
 * refusals are checked by toast text and by the server's feedback table keeping its size.
 */
package com.fennono.accounts;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fennono.AppTest;
import com.fennono.R;
import com.fennono.helper.LoginHelper;
import com.fennono.jpush.PushSet;
import com.fennono.ui.MainActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.profile.MessageActivity;
import com.fennono.ui.setting.FeedbackActivity;
import com.fennono.ui.setting.MoreActivity;
import com.fennono.util.PreferenceUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 settings, J10 feedback, J11 messages. */
public class SettingsTest extends AppTest {

    @Test
    public void pushSwitchCacheAndPages() throws Exception {
        FileCache disk = Fresco.getImagePipelineFactory().getMainFileCache();
        SimpleCacheKey cached = new SimpleCacheKey("cached");
        // One entry of 1024 * 1024 bytes makes the cache label read exactly 1.0MB.
        disk.insert(cached, out -> out.write(new byte[1024 * 1024]));
        MoreActivity more = start(MoreActivity.class);
        // No login happens in this test, so the logout row stays hidden.
        assertFalse(shown(more.findViewById(R.id.tv_logout)));
        assertEquals("1.0MB", ((TextView) more.findViewById(R.id.tv_clear_cache)).getText().toString());
        click(more, R.id.layout_clear_cache);
        assertEquals(more.getString(R.string.wipe_cache_succeed), ShadowToast.getTextOfLatestToast());
        // Images of earlier tests may still arrive in the cache, so the test looks for its own entry.
        idleUntil(() -> !disk.hasKey(cached));

        CompoundButton push = more.findViewById(R.id.sb_default);
        assertTrue(push.isChecked());
        push.performClick();
        // The switch starts on; one tap stops push and a second tap resumes it.
        assertTrue(JPushInterface.isPushStopped(more));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(more));

        click(more, R.id.service_area);
        Intent page = next(more);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // Both pages open in BrowserActivity with noHead=1 added to the address.
        assertEquals("https://m.shop.example/service.html?noHead=1", page.getStringExtra("url"));
        click(more, R.id.about);
        assertEquals("https://m.shop.example/aboutus.html?noHead=1", next(more).getStringExtra("url"));
    }

    @Test
    public void logoutEndsTheSessionAndForgetsThePassword() throws Exception {
        String token = login(MOBILE, PASSWORD).getToken();
        // The remembered login is written here directly, so the checks after logout show that it
        // was cleared, not that it was never saved.
        PreferenceUtils.edit().putString("user_name", MOBILE).putString("user_password", PASSWORD)
                .putBoolean("auto_login", true).putBoolean("remember_password", true).commit();
        String uid = String.valueOf(LoginHelper.getUserInfo().getUid());
        // setAlias is given the uid, and the static alias field is read by reflection to see it
        // applied.
        PushSet.getInstace(RuntimeEnvironment.getApplication()).setAlias(uid);
        MoreActivity more = start(MoreActivity.class);
        assertEquals(uid, ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        click(more, R.id.tv_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        idleUntil(() -> !LoginHelper.isLogin());
        // Once the session has ended, idling lets the screen hide the logout row.
        shadowOf(more.getMainLooper()).idle();
        assertFalse(shown(more.findViewById(R.id.tv_logout)));
        assertEquals(206, shadowOf(more).getResultCode());
        // A null default tells a stored empty string apart from a missing key; each of these must
        // be stored as "".
        assertEquals("", PreferenceUtils.getString("user_password", null));
        assertEquals("", PreferenceUtils.getString("user_name", null));
        assertFalse(PreferenceUtils.getBoolean("auto_login", true));
        assertEquals("", PreferenceUtils.getString("info", null));
        assertEquals("", ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        // Calling the server directly with the old token checks that the session also ended there;
        // the answer must carry code 10003.
        String answer = new String(new URL(SERVER.base + "flow/userCenter/1.0?token=" + token).openStream().readAllBytes(), "UTF-8");
        assertTrue(answer, answer.contains("\"code\":10003"));
    }

    @Test
    public void clearingThePushTagsKeepsTheAlias() {
        PushSet push = PushSet.getInstace(RuntimeEnvironment.getApplication());
        push.setAlias("42");
        push.setTags("vip");
        // setEmptyTag must empty the tags while keeping the alias set before it; the looper is
        // idled so that posted work runs before the checks.
        push.setEmptyTag();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("42", ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        assertTrue(((Set<?>) ReflectionHelpers.getStaticField(JPushInterface.class, "sTags")).isEmpty());
    }

    @Test
    public void feedbackIsStoredOnTheServer() {
        login(MOBILE, PASSWORD);
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.feedback);
        FeedbackActivity feedback = start(FeedbackActivity.class, next(more));
        // The nanoTime suffix makes the content unique, so the search finds this run's row and not
        // one left by an earlier test.
        String content = "预约时间能否再多一些？" + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edt_content)).setText(content);
        feedback.findViewById(R.id.all_title_right).performClick();
        idleUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.submit_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(SERVER.rows("feedback", MOBILE).stream().anyMatch(f -> f.get("content").getAsString().equals(content)));
    }

    @Test
    public void emptyOrTooShortOrTooLongFeedbackIsRefusedOnScreen() {
        login(MOBILE, PASSWORD);
        FeedbackActivity feedback = start(FeedbackActivity.class);
        int before = SERVER.table("feedback").size();
        // The cases sit at the edges of the rule: a blank counts as empty, and 4 and 501
        // characters fall outside 5 to 500.
        String[][] cases = {{" ", "请输入反馈内容"}, {"1234", "反馈内容为5-500个字"},
                {new String(new char[501]).replace('\0', '好'), "反馈内容为5-500个字"}};
        for (String[] c : cases) {
            ((EditText) feedback.findViewById(R.id.edt_content)).setText(c[0]);
            feedback.findViewById(R.id.all_title_right).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Idling before the checks lets any posted finish or request run, so neither can slip past
        // the checks.
        shadowOf(feedback.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        // The feedback table must not grow.
        assertEquals(before, SERVER.table("feedback").size());
    }

    @Test
    public void theHomeAndMineTabsOpenTheNoticeList() {
        login(MOBILE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        // The home tab's message icon and the mine tab's message row must both open the notice
        // list.
        click(main, R.id.tv_message);
        assertStarted(main, MessageActivity.class);
        click(main, R.id.main_tab_mine);
        click(main, R.id.layout_message);
        assertStarted(main, MessageActivity.class);

        MessageActivity messages = start(MessageActivity.class);
        ListView list = messages.findViewById(R.id.lv_message);
        // The test server holds three notices; the first and third titles pin their order.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("门诊时间调整", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        assertEquals("新人礼包上线", ((Map<?, ?>) list.getAdapter().getItem(2)).get("title"));
        // layout_main is not shown while the list has notices.
        assertFalse(shown(messages.findViewById(R.id.layout_main)));
    }
}
