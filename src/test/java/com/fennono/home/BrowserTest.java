package com.fennono.home;

import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennono.R;
import com.fennono.model.UserInfo;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.order.OrderDetailsActivity;
import com.fennono.ui.profile.WelfareActivity;
import com.fennono.ui.seckill.SeckillDetailActivity;
import com.fennono.util.UriUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 in-app browser and its my:// commands. */
public class BrowserTest extends HomeBase {

    private static BrowserActivity browse(String path) {
        BrowserActivity.launchUrl(RuntimeEnvironment.getApplication(), path);
        // opened reads the intent from the application, where launchUrl started it.
        return start(BrowserActivity.class, opened(BrowserActivity.class));
    }

    private static WebView web(BrowserActivity page) {
        return page.findViewById(R.id.webview);
    }

    /** A link the page's user follows. */
    private static void follow(BrowserActivity page, String url) {
        WebView web = web(page);
        // The client must claim the link by returning true; otherwise the WebView would load it
        // itself and no command would run.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        idle();
    }

    @Test
    public void pagesAndHtmlLoadAndTheAppsOwnPagesKnowTheUser() {
        UserInfo user = login(MOBILE, PASSWORD);
        BrowserActivity page = browse("h5/partner.html");
        // A relative path is put under the app's site and given platform, token and uid of the
        // logged-in user.
        assertEquals("https://m.app.example/h5/partner.html?platform=android&token=" + user.getToken() + "&uid=" + user.getUid(),
                shadowOf(web(page)).getLastLoadedUrl());
        // The page's URL carries the token, so nothing of it loads over plain http.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(page).getSettings().getMixedContentMode());
        follow(page, "https://www.example.org/news.html?id=1");
        assertEquals("https://www.example.org/news.html?id=1", shadowOf(web(page)).getLastLoadedUrl());
        // An outside link followed in the page loads unchanged, while an outside URL opened
        // directly gets only platform=android and no token.
        assertEquals("https://www.example.org/a.html?platform=android", shadowOf(web(browse("https://www.example.org/a.html"))).getLastLoadedUrl());

        BrowserActivity.launchDesc(RuntimeEnvironment.getApplication(), "说明", "<p>正文</p>");
        BrowserActivity desc = start(BrowserActivity.class, opened(BrowserActivity.class));
        // launchDesc loads HTML text rather than a URL, and the loaded data ends with the given
        // fragment.
        assertTrue(shadowOf(web(desc)).getLastLoadDataWithBaseURL().data.endsWith("<p>正文</p>"));
    }

    @Test
    public void commandsOpenTheirScreensAfterALoginWhereNeeded() {
        BrowserActivity page = browse("h5/tuomao.html");
        // With mustLogin 1 and no one logged in, the command opens login first. The same link
        // after login opens the welfare screen.
        follow(page, "my://cmd=open&argu={\"page\":\"wealth\",\"mustLogin\":1}");
        opened(LoginActivity.class);
        login(MOBILE, PASSWORD);
        follow(page, "my://cmd=open&argu={\"page\":\"wealth\",\"mustLogin\":1}");
        opened(WelfareActivity.class);
        // A command may also come as bare JSON, and the order id arrives as a string extra.
        follow(page, "{\"cmd\":\"open\",\"argu\":{\"page\":\"orderDetail\",\"order_id\":100001}}");
        assertEquals("100001", opened(OrderDetailsActivity.class).getStringExtra("order_id"));
        follow(page, "{\"cmd\":\"open\",\"argu\":{\"page\":\"goodDetail\",\"good_id\":4,\"act_id\":1}}");
        Intent sale = opened(SeckillDetailActivity.class);
        assertEquals(4, sale.getIntExtra("id", 0));
        assertEquals(1, sale.getIntExtra("act_id", 0));
    }

    @Test
    public void aCommandRunsOnTheScreenThatGaveItNotOnAClosedOne() {
        BrowserActivity first = browse("h5/a.html"), second = browse("h5/b.html");
        // The first screen takes the shared instance and is then closed. The dialog's base context
        // shows the command below ran on the second screen.
        UriUtils.getInstance(first);
        first.finish();
        UriUtils.getInstance(second).openActivity("{\"cmd\":\"takePhone\",\"argu\":{\"callBack\":\"photo\"}}");
        assertSame(second, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void anApiCommandCallsTheServerAndShowsItsMessage() {
        // A fresh user, so the order count checked at the end depends only on the order added
        // here.
        String mobile = newUser();
        int uid = login(mobile, "123456").getUid();
        SERVER.withState(db -> {
            // Copies the fifth seed order and gives it a new id and the new user's uid.
            JsonObject order = db.getAsJsonArray("orders").get(4).getAsJsonObject().deepCopy();
            order.addProperty("order_id", "7" + uid);
            order.addProperty("uid", uid);
            db.getAsJsonArray("orders").add(order);
            return null;
        });
        BrowserActivity page = browse("h5/orders.html");
        follow(page, "{\"cmd\":\"api\",\"argu\":{\"url\":\"myorder/orderOp?order_id=7" + uid + "&op=delete\"}}");
        waitForToast("订单已删除");
        // After the delete the user has no orders left.
        assertEquals(0, SERVER.rows("orders", mobile).size());
    }
}
