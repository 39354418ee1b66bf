/*
 * Takes a new user from an empty appointment list through the booking screen and back to the list.
 * It checks that booking is refused when no category is chosen, when no time is chosen, or when
 * the server already holds the chosen time. picker clicks one of the booking screen's layouts and
 * reads the list inside the dialog fragment shown under a fixed tag. pick chains three pickers,
 * category, then project, then time, and waits for the progress dialog after the screen loads and
 * after a project is chosen. confirm presses submit and then the yes button of the newest dialog.
 */
package com.fennono.orders;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.R;
import com.fennono.bean.category.CategoryTimeBean;
import com.fennono.ui.appoint.AppointActivity;
import com.fennono.ui.appoint.AppointProjectActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36 my appointments, J37 book an appointment. */
public class AppointTest extends Shop {

    /** Opens the picker behind the layout; answers its list. */
    static RecyclerView picker(AppointProjectActivity a, int layout) {
        click(a.findViewById(layout));
        // Every picker uses the same tag, so this lookup finds the dialog that the click above has
        // just opened.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AppointProjectActivity");
        return d.getDialog().findViewById(R.id.list);
    }

    /** Waits for the progress dialog of a request to go. */
    static void loaded() {
        // A dialog must already have been shown by a request; the wait ends once the newest one is
        // no longer showing.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks a category, one of its projects and its first free time; answers that time's id. */
    static String pick(AppointProjectActivity a, int category, int project) {
        loaded();
        // category and project are row indexes in their pickers, and the load below waits for the
        // times that the chosen project asks for.
        click(row(picker(a, R.id.layout_category), category));
        tap(picker(a, R.id.layout_project), project, 0);
        loaded();
        RecyclerView times = picker(a, R.id.layout_time_quantum);
        // The first time's bean is read from the adapter before the tap, so its title can be
        // matched on the screen and its id returned.
        CategoryTimeBean first = (CategoryTimeBean) ((BaseQuickAdapter<?, ?>) times.getAdapter()).getData().get(0);
        tap(times, 0, 0);
        assertEquals(first.getTitle(), text(a, R.id.tv_time_quantum));
        return first.getTime_id();
    }

    static void confirm(AppointProjectActivity a) {
        click(a.findViewById(R.id.btn_submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
    }

    @Test
    public void aBookingShowsInMyAppointments() {
        newUser();
        AppointActivity list = start(AppointActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        idleUntil(() -> {
            settle();
            TextView empty = rv.findViewById(R.id.tv_error_msg);
            // For a new user, the empty view holds the no-records text once the list request has
            // answered with nothing.
            return empty != null && "暂无预约记录".equals(empty.getText().toString());
        });
        click(list.findViewById(R.id.btn_online));
        // The intent is kept both to start the booking screen and later to hand the booking
        // screen's result back to the list.
        Intent book = next(list);
        AppointProjectActivity project = start(AppointProjectActivity.class, book);
        // Submitting before anything is chosen is refused with the toast asking for a category.
        click(project.findViewById(R.id.btn_submit));
        assertEquals("请选择项目分类", ShadowToast.getTextOfLatestToast());
        pick(project, 0, 0);
        tap(picker(project, R.id.layout_project), 1, 0); // another project: its time is still to pick
        loaded();
        // Changing the project clears the shown time, so submitting is refused again, this time
        // with the toast asking for a time slot.
        assertEquals("", text(project, R.id.tv_time_quantum));
        click(project.findViewById(R.id.btn_submit));
        assertEquals("请选择预约时段", ShadowToast.getTextOfLatestToast());
        pick(project, 0, 1);
        assertEquals("皮肤科", text(project, R.id.tv_category));
        assertEquals("光子嫩肤", text(project, R.id.tv_project));
        confirm(project);
        waitForToast("预约成功，请按时到院");
        assertTrue(project.isFinishing());
        // The booking screen finishes with result code 825, which the list needs before it
        // reloads.
        assertEquals(825, shadowOf(project).getResultCode());

        // receiveResult passes 825 back as the answer to the booking intent; the list then reloads
        // and shows exactly one booking.
        shadowOf(list).receiveResult(book, 825, null);
        idleUntil(() -> count(rv) == 1);
        View row = row(rv, 0);
        assertEquals("项目分类：皮肤科【线上预约】", text(row, R.id.tv_category));
        assertEquals("预约项目：光子嫩肤", text(row, R.id.tv_project_name));
        // Only the prefix B of the number is checked, because the rest comes from the server.
        assertTrue(text(row, R.id.tv_num).startsWith("您的号码：B"));
        assertFalse(shown(row.findViewById(R.id.tv_wait_num)));
        assertEquals("预约状态：待到院", text(row, R.id.tv_appoint_state));
    }

    @Test
    public void aListThatFailsToLoadShowsTheEmptyView() {
        newUser();
        // While the list endpoint is down, the test only needs the error view to appear.
        whileDown("appoint/getAll.html", () -> {
            RecyclerView rv = start(AppointActivity.class).findViewById(R.id.rv_list);
            idleUntil(() -> {
                settle();
                return rv.findViewById(R.id.tv_error_msg) != null;
            });
        });
    }

    @Test
    public void anEmptyCategoryOffersNoProjectAndATimeTakenMeanwhileIsRefused() {
        newUser();
        // The added category comes with no projects, so its project picker must be empty.
        JsonObject cat = json("cate_id", 99, "cate_name", "口腔科");
        SERVER.withState(db -> {
            db.getAsJsonArray("appointCats").add(cat);
            return null;
        });
        try {
            AppointProjectActivity project = start(AppointProjectActivity.class);
            loaded();
            // The new category is row 3, because it was appended after the categories already on
            // the server.
            click(row(picker(project, R.id.layout_category), 3));
            assertEquals("口腔科", text(project, R.id.tv_category));
            assertEquals(0, count(picker(project, R.id.layout_project)));
            // Cancelling the empty project picker and settling leaves the screen ready for pick to
            // open the category picker again.
            ShadowDialog.getLatestDialog().cancel();
            settle();

            // pick returns the chosen time's id, and a booking for that id is written straight to
            // the server's appoints table before this user confirms.
            String time = pick(project, 0, 0);
            add("appoints", "id", json("project_id", 1, "source", 0, "time_id", time)); // someone else was quicker
            confirm(project);
            waitForToast("该时间段已被预约，请选择其他时间");
            // A refused booking leaves the screen open so that another time can be picked.
            assertFalse(project.isFinishing());
        } finally {
            // remove drops the added category from the server's array by equality, which puts the
            // table back as it was.
            SERVER.withState(db -> db.getAsJsonArray("appointCats").remove(cat));
        }
    }
}
