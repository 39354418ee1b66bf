package com.fennono.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.AppTest;
import com.fennono.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the wallet, bank and rebate tests share: reading screens and keeping the server's state. */
abstract class WalletBase extends AppTest {

    /** Taps the view (ButterKnife's click guard lets the next tap through once the looper has run). */
    /** Taps each view id and checks the screen it opens: pairs of id and activity class. */
    static void assertOpens(Activity a, Object... idsAndScreens) {
        for (int k = 0; k < idsAndScreens.length; k += 2) {
            click(a, (Integer) idsAndScreens[k]);
            assertStarted(a, (Class<?>) idsAndScreens[k + 1]);
        }
    }

    /** The texts of a view and all it holds, joined by spaces. */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
            }
        }
        return sb.toString();
    }

    /** Lets the frames run (the list lays out its rows); returns the rows on screen as texts. */
    static List<String> rows(ViewGroup list) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            l.add(texts(list.getChildAt(i)));
        }
        return l;
    }

    /** Waits until the list holds the given number of rows and shows them; returns the texts on screen. */
    static List<String> rows(RecyclerView list, int count) {
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count && rows(list).size() >= Math.min(count, 3));
        return rows(list);
    }

    /**
     * Scrolls a paged list to its end until it holds `total` rows and says there are no more; the second page fails
     * once (the server path down) and comes when the user taps the load-more row. Answers the rows on screen.
     */
    static List<String> allPages(RecyclerView list, String path, int total) {
        rows(list, 10);
        failLoadMore(list, path);
        idleUntil(() -> rows(list).contains("加载失败，点击重试"));
        list.getLayoutManager().findViewByPosition(10).performClick();
        idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            List<String> end = rows(list);
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == total && end.get(end.size() - 1).equals("没有更多了");
        });
        return rows(list);
    }

    /** Waits until the QR dialog shown under this tag shows the server's code for this text. */
    static void assertQr(FragmentActivity a, String tag, String text) {
        idleUntil(() -> text.equals(((TextView) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().findViewById(R.id.tv_name)).getText().toString()));
    }

    /** Hands what the finished screen answered to the one that started it, as the system does. */
    static void answer(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Runs the test body and puts the server's state back as it was. */
    static void keepingState(Runnable body) {
        JsonObject saved = SERVER.withState(JsonObject::deepCopy);
        try {
            body.run();
        } finally {
            SERVER.withState(db -> {
                saved.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
                return null;
            });
        }
    }
}
