/*
 * Tests browsing goods by category in the project tab of MainActivity, and the hot-goods list.
 * Root categories fill one list, and their sub-categories become tabs of a ViewPager whose current
 * page holds a goods list. The lists load ten at a time. moreGoods adds twelve goods so that
 * paging and a failed load-more can be seen, and scrollToEnd returns the final data count. Tapping
 * a good opens its detail with its good_id.
 */
package com.fennono.goods;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.R;
import com.fennono.model.GoodsBean;
import com.fennono.ui.MainActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.ui.project.HotGoodsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J20 category browsing, J22 hot goods. */
public class CatalogueTest extends GoodsBase {

    private static RecyclerView page(ViewPager pager) {
        // The fragment of the current tab, whose view may not exist yet, so the test waits for it
        // before looking up its list.
        Fragment item = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        idleUntil(() -> item.getView() != null);
        return item.getView().findViewById(R.id.rv_list);
    }

    /** The row says how many have booked the good (its buy-person count). */
    private static void showsBookings(RecyclerView list, int position) {
        GoodsBean good = (GoodsBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
        assertEquals(good.getBuy_person_num() + "人已预约", text(list, position, R.id.tv_buy_person_num));
    }

    @Test
    public void categoriesMakeTabsAndEachTabPagesThroughItsGoods() {
        moreGoods();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_project).performClick();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_project);
        // Waits for the three root categories to load.
        RecyclerView roots = rows(tab.getView().findViewById(R.id.rv_root), 3);
        assertEquals("面部整形", text(roots, 0, R.id.tv_name));
        TabLayout tabs = tab.getView().findViewById(R.id.tablayout);
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        // The first root category has two sub-category tabs.
        idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("眼部整形", tabs.getTabAt(0).getText().toString());
        RecyclerView goods = rows(page(pager), 2);
        assertEquals("韩式双眼皮", text(goods, 0, R.id.tv_name));
        showsBookings(goods, 0);

        tap(roots, 1);
        // A tap on root 1 swaps in its tabs; the test waits for the first tab's text to change.
        idleUntil(() -> "光子嫩肤".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("激光脱毛", tabs.getTabAt(1).getText().toString());
        RecyclerView skin = rows(page(pager), 10);
        failLoadMore(skin, "api/good/getAll.html");
        // 13 goods: the one already in 光子嫩肤 and the twelve copies, over two pages, with the failed
        // second page fetched again.
        assertEquals(13, scrollToEnd(skin));
        tap(skin, 0);
        Intent detail = next(main);
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is good 4, the good that the copies were made from.
        assertEquals(4, detail.getIntExtra("good_id", 0));
    }

    @Test
    public void aFailedCategoryLoadSaysSo() {
        // The category request fails for the whole block, so the page shows this toast.
        whileDown("api/good/getAllCategoryData.html", () -> {
            start(MainActivity.class);
            waitForToast("获取内容失败");
        });
    }

    @Test
    public void hotGoodsComeMostBoughtFirstTenAPage() {
        moreGoods();
        HotGoodsActivity hot = start(HotGoodsActivity.class);
        RecyclerView list = rows(hot.findViewById(R.id.rv_list), 10);
        assertEquals("光子嫩肤", text(list, 0, R.id.tv_name));
        showsBookings(list, 0);
        failLoadMore(list, "api/good/getAll.html");
        // The twelve copies make 21 hot goods in all, three pages of ten.
        assertEquals(21, scrollToEnd(list));
        tap(list, 0);
        assertEquals(4, next(hot).getIntExtra("good_id", 0));
    }
}
