package com.fennono.goods;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennono.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

/** What the goods, flash-sale and ordering tests share: list rows, a finger tap, a shown text. */
abstract class GoodsBase extends AppTest {

    private JsonObject saved;

    /** Each test leaves the server's state as it found it (the other areas' tests share it). */
    @Before
    public void saveServerState() {
        saved = SERVER.withState(JsonObject::deepCopy);
    }

    @After
    public void restoreServerState() {
        SERVER.withState(db -> {
            saved.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
            return null;
        });
    }

    /** Twelve more goods in 光子嫩肤 (copies of good 4), so that its lists run to more than one page. */
    static void moreGoods() {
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
    }

    /** Scrolls to the end of the list until its load-more row says there is no more; returns the row count. */
    static int scrollToEnd(RecyclerView list) {
        idleUntil(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(last);
            return row != null && row.getItemViewType() == 3 && "没有更多了".equals(((TextView) row.itemView).getText().toString());
        });
        return list.getAdapter().getItemCount() - 1;
    }

    /** Waits until the list shows at least n rows of its data (the empty view is not one). */
    static RecyclerView rows(RecyclerView list, int n) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemViewType(0) == 0
                && list.getAdapter().getItemCount() >= n);
        return list;
    }

    /** The text of a view in a row of the list. */
    static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Clicks a view and lets the main looper run (ButterKnife takes one click per looper turn). */

}
