/*
 * Tests the goods detail page and the comment list. detail starts the page for a good and waits
 * until the layout_main view is no longer shown. The tests check the price, label, comment count,
 * images and case, and which page the buy button opens with and without a login. Sold-out,
 * off-shelf and unknown goods are covered too. The comment tests check tab titles that carry
 * counts, and add copies of a comment to good 2 to check paging; GoodsBase puts the server state
 * back after each test.
 */
package com.fennono.goods;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.comment.CommentListActivity;
import com.fennono.ui.project.ConfirmOrderActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 goods detail, J23 comments by star. */
public class GoodsDetailTest extends GoodsBase {

    private static GoodsDetailsActivity detail(int goodId) {
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class, new Intent().putExtra("good_id", goodId));
        // Returns once the view with id layout_main is hidden.
        idleUntil(() -> !shown(a.findViewById(R.id.layout_main)));
        return a;
    }

    @Test
    public void detailShowsTheGoodItsCaseAndCommentsAndBuyingAsksForALogin() {
        GoodsDetailsActivity a = detail(1);
        assertEquals("韩式双眼皮", text(a, R.id.tv_name));
        assertEquals("¥3800.00", text(a, R.id.tv_price));
        assertEquals("¥6800.00", text(a, R.id.tv_original_price));
        assertEquals("热卖", text(a, R.id.tv_activity_label));
        // The expected count is taken from the server's comments for good 1, so it follows the
        // test data.
        int count = 0;
        for (JsonElement c : SERVER.table("comments")) {
            count += c.getAsJsonObject().get("good_id").getAsInt() == 1 ? 1 : 0;
        }
        assertEquals(String.valueOf(count), text(a, R.id.tv_comment));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(shown(a.findViewById(R.id.indicator)));
        // The case section appears later than the rest of the page.
        idleUntil(() -> shown(a.findViewById(R.id.layout_case)));
        assertEquals("韩式双眼皮术后30天", text(rows(a.findViewById(R.id.rv_classic_case), 1), 0, R.id.tv_title));

        click(a, R.id.layout_comment);
        Intent comments = next(a);
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("id", 0));

        click(a, R.id.btn_buy);
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Answering the login with result 203 makes the page open the order for the same good.
        shadowOf(a).receiveResult(login, 203, new Intent());
        Intent order = next(a);
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("good_id", 0));

        // Once logged in, the buy button goes straight to the order page.
        login(MOBILE, PASSWORD);
        click(a, R.id.btn_buy);
        assertStarted(a, ConfirmOrderActivity.class);
    }

    @Test
    public void soldOutOffShelfAndUnknownGoodsCannotBeBought() {
        // Good 8 is sold out and good 10 is off the shelf; each shows its state on the buy button,
        // which is disabled.
        GoodsDetailsActivity soldOut = detail(8);
        assertEquals("已售完", text(soldOut, R.id.btn_buy));
        assertFalse(soldOut.findViewById(R.id.btn_buy).isEnabled());
        GoodsDetailsActivity off = detail(10);
        assertEquals("已下架", text(off, R.id.btn_buy));
        assertFalse(off.findViewById(R.id.btn_buy).isEnabled());
        // With unknown good 99 the page ends on its empty view, with the loading view hidden.
        GoodsDetailsActivity unknown = start(GoodsDetailsActivity.class, new Intent().putExtra("good_id", 99));
        idleUntil(() -> unknown.findViewById(R.id.tv_data).isShown());
        assertFalse(unknown.findViewById(R.id.sdv_loading).isShown());
        // A tap on the empty view asks once more.
        ShadowLog.reset();
        click(unknown, R.id.data_layout);
        assertEquals(1, ShadowLog.getLogsForTag("HttpRequest").stream().filter(l -> l.msg.contains("goodDetail/1.0?")).count());
    }

    private static RecyclerView tabList(CommentListActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The page's view is used as it stands, so callers must wait until it has loaded.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.rv_list);
    }

    @Test
    public void commentsComeByStarEachTabWithItsCount() {
        CommentListActivity a = start(CommentListActivity.class, new Intent().putExtra("id", 4));
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // Good 4 has two comments, one good and one middling; the titles carry the counts once
        // they have loaded.
        idleUntil(() -> "全部(2)".equals(String.valueOf(tabs.getTabAt(0).getText()))
                && "好评(1)".equals(String.valueOf(tabs.getTabAt(1).getText()))
                && "中评(1)".equals(String.valueOf(tabs.getTabAt(2).getText())));
        // The bad tab's title has no count.
        assertEquals("差评", tabs.getTabAt(3).getText().toString());
        RecyclerView all = rows(tabList(a, 0), 2);
        assertEquals("效果很好，皮肤亮了很多", text(all, 0, R.id.tv_comment));
        assertEquals("匿名用********", text(all, 1, R.id.tv_name));
        assertEquals("一般般，价格有点贵", text(rows(tabList(a, 2), 1), 0, R.id.tv_comment));
        RecyclerView bad = tabList(a, 3);
        // The only item in the bad tab is view type 1, its empty view, showing the no-comments
        // message.
        idleUntil(() -> bad.getAdapter().getItemCount() == 1 && bad.getAdapter().getItemViewType(0) == 1
                && shown(bad.findViewById(R.id.tv_error_msg)));
        assertEquals("暂无评价", ((TextView) bad.findViewById(R.id.tv_error_msg)).getText().toString());
    }

    /** Good 2, which has no comments, gets this many. */
    private static CommentListActivity comments(int count) {
        // Each copy is the comment at index 2 given good_id 2, and all of them are in place before
        // the page starts.
        SERVER.withState(db -> {
            JsonArray c = db.getAsJsonArray("comments");
            for (int n = 0; n < count; n++) {
                JsonObject row = c.get(2).getAsJsonObject().deepCopy();
                row.addProperty("good_id", 2);
                c.add(row);
            }
            return null;
        });
        return start(CommentListActivity.class, new Intent().putExtra("id", 2));
    }

    @Test
    public void aTabOfExactlyOnePageEndsItsLoadMore() {
        // Ten comments fill exactly one page, and load-more must still end with no more rows: 10,
        // not 11.
        RecyclerView all = rows(tabList(comments(10), 0), 10);
        assertEquals(10, scrollToEnd(all));
    }

    @Test
    public void aFailedPageOfCommentsComesAgain() {
        RecyclerView all = rows(tabList(comments(12), 0), 10);
        // With twelve comments the second page of 2 fails once and is fetched again, giving 12
        // rows.
        failLoadMore(all, "api/comment/getAll.html");
        assertEquals(12, scrollToEnd(all));
    }
}
