package com.fennono.goods;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fennono.R;
import com.fennono.ui.MainActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J20 category browsing, J22 hot goods. */
public class CatalogueTest extends GoodsBase {

    private static RecyclerView page(Fragment tab, ViewPager pager) {
        Fragment item = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        idleUntil(() -> item.getView() != null);
        return item.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void categoriesMakeTabsAndEachTabPagesThroughItsGoods() {
        // Twelve more goods in 光子嫩肤 (201) make two pages there.
        SERVER.withState(db -> {
            JsonArray goods = db.getAsJsonArray("goods");
            for (int n = 0; n < 12; n++) {
                JsonObject g = goods.get(3).getAsJsonObject().deepCopy();
                g.addProperty("good_id", 900 + n);
                g.addProperty("good_name", "嫩肤" + n);
                goods.add(g);
            }
            return null;
        });
        try {
            MainActivity main = start(MainActivity.class);
            main.findViewById(R.id.main_tab_project).performClick();
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_project);
            RecyclerView roots = rows(tab.getView().findViewById(R.id.rv_root), 3);
            assertEquals("面部整形", text(roots, 0, R.id.tv_name));
            TabLayout tabs = tab.getView().findViewById(R.id.tablayout);
            ViewPager pager = tab.getView().findViewById(R.id.view_pager);
            idleUntil(() -> tabs.getTabCount() == 2);
            assertEquals("眼部整形", tabs.getTabAt(0).getText().toString());
            RecyclerView goods = rows(page(tab, pager), 2);
            assertEquals("韩式双眼皮", text(goods, 0, R.id.tv_name));

            tap(roots, 1);
            idleUntil(() -> "光子嫩肤".equals(String.valueOf(tabs.getTabAt(0).getText())));
            assertEquals("激光脱毛", tabs.getTabAt(1).getText().toString());
            RecyclerView skin = rows(page(tab, pager), 10);
            skin.scrollToPosition(10);
            idleUntil(() -> skin.getAdapter().getItemCount() == 14);
            skin.scrollToPosition(13);
            idleUntil(() -> "没有更多了".equals(text(skin, 13, 0)));
            tap(skin, 0);
            assertStarted(main, GoodsDetailsActivity.class);
        } finally {
            SERVER.withState(db -> {
                JsonArray goods = db.getAsJsonArray("goods");
                while (goods.size() > 10) {
                    goods.remove(10);
                }
                return null;
            });
        }
    }
}
