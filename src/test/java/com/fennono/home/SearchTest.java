/*
 * Drives the search screen through its keyword field and its type spinner, then checks the result
 * list against the test server's goods and cases. enter focuses the field, fills it and sends an
 * Enter press and release. search notes the adapter's item count first and then waits for that
 * count to differ, so it returns only after an answer has changed the list. rows counts the
 * adapter's data list instead of its item count, so views the adapter adds around the data are
 * left out. Tests that add rows to the server's goods table remove them again in a finally block.
 */
package com.fennono.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.R;
import com.fennono.model.GoodsBean;
import com.fennono.ui.SearchActivity;
import com.fennono.ui.project.GoodsDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J13 search goods and cases. */
public class SearchTest extends HomeBase {

    /** Types the keyword and presses Enter. */
    private static void enter(SearchActivity page, String keyword) {
        EditText field = page.findViewById(R.id.et_keywords);
        field.requestFocus();
        // Robolectric does not move focus by itself, so the shadow is told which view has focus;
        // code that asks the activity for its current focus then gets this field.
        shadowOf(page).setCurrentFocus(field);
        field.setText(keyword);
        // Both the down and the up event are sent, so a key listener that reacts to either action
        // gets one.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Searches for the keyword, then waits for the list to change. */
    private static RecyclerView search(SearchActivity page, String keyword) {
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The count is read before the keyword goes out, so a search counts as done only when its
        // answer changes the number of items, for example from 0 to 3.
        int count = list.getAdapter().getItemCount();
        enter(page, keyword);
        idleUntil(() -> list.getAdapter().getItemCount() != count);
        return list;
    }

    /**
     * Accepts either a RecyclerView or an adapter, so a lambda can count an adapter it captured
     * earlier even after the list has been given a new one.
     */
    private static int rows(Object list) {
        return ((BaseQuickAdapter<?, ?>) (list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() : list)).getData().size();
    }

    @Test
    public void goodsAndCasesAreFoundByKeyword() {
        SearchActivity page = start(SearchActivity.class);
        RecyclerView list = search(page, "脱毛");
        // The page starts on the goods type, and three goods rows are expected for this keyword.
        assertEquals(3, rows(list));
        assertEquals("腋下激光脱毛", text(list, 0, R.id.tv_name));
        GoodsBean first = (GoodsBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        assertEquals(first.getBuy_person_num() + "人已预约", text(list, 0, R.id.tv_buy_person_num));
        // Clicking the first row must start the goods detail screen with 5 in good_id; 0 is only
        // the default returned when the extra is missing.
        assertEquals(5, click(list.getLayoutManager().findViewByPosition(0), GoodsDetailsActivity.class).getIntExtra("good_id", 0));

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        // Selecting spinner position 1 switches the search to cases, and idling lets the selection
        // handler run before the next search.
        idle();
        list = search(page, "脱毛");
        assertEquals(1, rows(list));
        assertEquals("腋下脱毛体验日记", text(list, 0, R.id.tv_title));
    }

    @Test
    public void moreThanAPageOfGoodsComesPageByPageAndANewSearchStartsAgain() {
        // Nine copies of the row at index 4 are appended, so the 3 matches become 12, more than
        // the first page of 10 can hold.
        SERVER.withState(db -> {
            for (int n = 0; n < 9; n++) db.getAsJsonArray("goods").add(db.getAsJsonArray("goods").get(4).deepCopy());
            return null;
        });
        try {
            SearchActivity page = start(SearchActivity.class);
            RecyclerView list = search(page, "脱毛");
            assertEquals(10, rows(list));
            list.scrollToPosition(10);
            // Scrolling to position 10, past the first page, makes the list ask for the next page,
            // and the wait ends once those two rows have arrived.
            idleUntil(() -> rows(list) == 12);
            list.scrollToPosition(0); // back at the top, so the new first page does not load the next at once
            // Entering the same keyword again must replace the 12 rows with a new first page of 10
            // instead of adding to them.
            enter(page, "脱毛");
            idleUntil(() -> rows(list) == 10);
        } finally {
            // Rows from index 10 on are removed until 10 remain, so later tests see the table as
            // it was; this works because the copies were appended at the end.
            SERVER.withState(db -> {
                while (db.getAsJsonArray("goods").size() > 10) db.getAsJsonArray("goods").remove(10);
                return null;
            });
        }
    }

    @Test
    public void noMatchShowsTheServersMessageAndABlankKeywordAsksForOne() {
        SearchActivity page = start(SearchActivity.class);
        RecyclerView list = search(page, "不存在的项目");
        // With no match, the list shows its error view, and the message in it names the keyword.
        assertEquals("没有找到与“不存在的项目”相关的项目", text(list, 0, R.id.tv_error_msg));

        EditText field = page.findViewById(R.id.et_keywords);
        // Two spaces count as blank, so the screen shows the toast asking for a keyword and does
        // not search; only the down event is needed here.
        field.setText("  ");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeLayout);
        // The refresh indicator is switched on by hand so the test can see that a refresh with a
        // blank keyword turns it off again.
        swipe.setRefreshing(true);
        page.onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anAnswerThatComesAfterTheTypeChangedStaysOutOfTheNewList() {
        SearchActivity page = start(SearchActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The goods adapter is kept so the test can tell when the spinner change has put a
        // different adapter on the list.
        RecyclerView.Adapter<?> goods = list.getAdapter();
        // The server holds its answer until the user has switched to cases.
        SERVER.withState(db -> {
            // The wait for the new adapter also runs inside withState, so the list has switched to
            // cases before the goods answer can arrive.
            enter(page, "脱毛");
            ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
            idleUntil(() -> list.getAdapter() != goods);
            return null;
        });
        // The late goods answer fills the old adapter with three rows, while the cases adapter on
        // the list stays empty.
        idleUntil(() -> rows(goods) == 3);
        assertEquals(0, list.getAdapter().getItemCount());
        // A fresh search afterwards still gives the usual cases result.
        assertEquals("腋下脱毛体验日记", text(search(page, "脱毛"), 0, R.id.tv_title));
    }
}
