package com.fennono.doctors;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fennono.AppTest;
import com.fennono.R;
import com.fennono.ui.doctor.DoctorDetailActivity;
import com.fennono.ui.doctor.DoctorListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J50 doctors by category, J51 doctor home, J52 case library, J53 diary details, J56 permission refused. */
public class DoctorsTest extends AppTest {

    /** The data rows of a list (no empty view, no load-more row). */
    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A finger taps the row: down and up at its centre. */
    static void tap(RecyclerView list, int row) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        View v = list.findViewHolderForAdapterPosition(row).itemView;
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    @Test
    public void doctorsOfACategoryOpenTheDoctor() {
        DoctorListActivity a = start(DoctorListActivity.class);
        RecyclerView roots = a.findViewById(R.id.rv_root), list = a.findViewById(R.id.rv_list);
        idleUntil(() -> rows(list) == 2);
        assertEquals(3, rows(roots));
        assertEquals("李明", text(list, 0, R.id.tv_name));
        tap(roots, 1);
        idleUntil(() -> rows(list) == 1 && "张静".equals(text(list, 0, R.id.tv_name)));
        tap(list, 0);
        Intent i = next(a);
        assertEquals(DoctorDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("id", 0));
    }
}
