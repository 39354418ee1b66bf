package com.fennono.home;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennono.R;
import com.fennono.ui.SearchActivity;
import com.fennono.ui.project.GoodsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13 search goods and cases. */
public class SearchTest extends HomeBase {

    /** Enter searches twice (key down and key up): both answer before the test switches the type. */
    @Before
    public void searchesAnswerInTurn() {
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
    }

    @After
    public void schedulersAsTheAppHasThem() {
        RxJavaHooks.reset();
    }

    /** Types the keyword and presses Enter, then waits for the list to change. */
    private static RecyclerView search(SearchActivity page, String keyword) {
        RecyclerView list = page.findViewById(R.id.rv_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        int count = before.getItemCount();
        EditText field = page.findViewById(R.id.et_keywords);
        field.requestFocus();
        shadowOf(page).setCurrentFocus(field);
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> list.getAdapter().getItemCount() != count);
        return list;
    }

    @Test
    public void goodsAndCasesAreFoundByKeyword() {
        SearchActivity page = start(SearchActivity.class);
        RecyclerView list = search(page, "脱毛");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("腋下激光脱毛", text(list, 0, R.id.tv_name));
        assertEquals(5, click(list.getLayoutManager().findViewByPosition(0), GoodsDetailsActivity.class).getIntExtra("good_id", 0));

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        idle();
        list = search(page, "脱毛");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("腋下脱毛体验日记", text(list, 0, R.id.tv_title));
    }

    @Test
    public void noMatchShowsTheServersMessageAndABlankKeywordAsksForOne() {
        SearchActivity page = start(SearchActivity.class);
        RecyclerView list = search(page, "不存在的项目");
        assertEquals("没有找到与“不存在的项目”相关的项目", text(list, 0, R.id.tv_error_msg));

        EditText field = page.findViewById(R.id.et_keywords);
        field.setText("  ");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
