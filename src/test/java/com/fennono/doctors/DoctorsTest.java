/*
 * Drives the doctor screens against the test SERVER. Each test starts an activity, waits with
 * idleUntil until the data arrives, checks the texts shown, then taps rows or views and checks the
 * Intent that is started next. rows, text, cases and reads read adapter data, row views, the case
 * list of one part tab and the server's read counter. The paging tests add copies to the server
 * tables inside withState and remove them again in finally, because later tests see the same
 * SERVER state.
 */
package com.fennono.doctors;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennono.AppTest;
import com.fennono.R;
import com.fennono.app.MyApplication;
import com.fennono.bean.DoctorListBean;
import com.fennono.model.GoodsBean;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.diary.DiaryDetailsActivity;
import com.fennono.ui.doctor.DoctorCaseFragment;
import com.fennono.ui.doctor.DoctorCaseListActivity;
import com.fennono.ui.doctor.DoctorDetailActivity;
import com.fennono.ui.doctor.DoctorListActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.ui.scan.CaptureActivity;
import com.fennono.ui.scan.RefuseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J50 doctors by category, J51 doctor home, J52 case library, J53 diary details, J56 permission refused. */
public class DoctorsTest extends AppTest {

    /** The data rows of a list (no empty view, no load-more row). */
    static int rows(RecyclerView list) {
        // Counts the adapter's data list, not getItemCount, which also counts the empty view and
        // load-more row. With no adapter set yet it gives 0, so it can be polled right after
        // start.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * The row must already be laid out; if it is not, findViewHolderForAdapterPosition gives null
     * and this throws.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorsOfACategoryOpenTheDoctor() {
        DoctorListActivity a = start(DoctorListActivity.class);
        RecyclerView roots = a.findViewById(R.id.rv_root), list = a.findViewById(R.id.rv_list);
        // The first category's doctors load asynchronously, so the test waits for them before
        // checking the roots.
        idleUntil(() -> rows(list) == 2);
        assertEquals(3, rows(roots));
        assertEquals("李明", text(list, 0, R.id.tv_name));
        tap(roots, 1);
        // The name is checked as well as the count so that the old list, which is still showing,
        // cannot pass.
        idleUntil(() -> rows(list) == 1 && "张静".equals(text(list, 0, R.id.tv_name)));
        tap(list, 0);
        Intent i = next(a);
        assertEquals(DoctorDetailActivity.class.getName(), i.getComponent().getClassName());
        // The doctor is passed as "id", and that value is what the doctor home test starts with.
        assertEquals(3, i.getIntExtra("id", 0));
    }

    /** The case list of the tab for this part (sub-category). */
    static RecyclerView cases(DoctorCaseListActivity a, int part) {
        // A tab's fragment is skipped until its view exists, so this gives null early on and
        // callers check for null before counting rows.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoctorCaseFragment && f.getView() != null && f.getArguments().getInt("part_id") == part) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        return null;
    }

    /**
     * Finds the case by case_id in the server's cases table and returns its read counter, or -1 if
     * there is no such case.
     */
    static int reads(int caseId) {
        for (JsonElement c : SERVER.table("cases")) {
            if (c.getAsJsonObject().get("case_id").getAsInt() == caseId) return c.getAsJsonObject().get("reads").getAsInt();
        }
        return -1;
    }

    @Test
    public void doctorHomeShowsTheDoctorCasesAndGoods() {
        DoctorDetailActivity a = start(DoctorDetailActivity.class, new Intent().putExtra("id", 3));
        RecyclerView cases = a.findViewById(R.id.rv_classic_case), goods = a.findViewById(R.id.rv_project);
        // The case list and the goods list come from separate requests, so the test waits for
        // both.
        idleUntil(() -> rows(cases) == 2 && rows(goods) == 4);
        assertEquals("张静", ((TextView) a.findViewById(R.id.tv_doctor_name)).getText().toString());
        assertEquals("皮肤科主治医师", ((TextView) a.findViewById(R.id.tv_doctor_honor)).getText().toString());
        assertEquals("光子嫩肤三次对比", text(cases, 0, R.id.tv_title));
        assertEquals("光子嫩肤", text(goods, 0, R.id.tv_name));
        // The expected text is built from the good's own buy count, so the check does not depend
        // on that number.
        assertEquals(((GoodsBean) ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getItem(0)).getBuy_person_num() + "人已预约",
                text(goods, 0, R.id.tv_buy_person_num));
        // The count is taken before the click; opening the case must raise it on the server by
        // exactly one.
        int read = reads(3);
        cases.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The page opens only after a request finishes, so the test waits for the started
        // activity.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = next(a);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("description").length() > 0);
        assertEquals(read + 1, reads(3));
        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent good = next(a);
        assertEquals(GoodsDetailsActivity.class.getName(), good.getComponent().getClassName());
        // The second goods row is good 5.
        assertEquals(5, good.getIntExtra("good_id", 0));
        a.findViewById(R.id.tv_case).performClick();
        Intent more = next(a);
        assertEquals(DoctorCaseListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(3, more.getIntExtra("doctor_id", 0));
    }

    @Test
    public void caseLibraryByCategoryOptionallyOfOneDoctorShowsACase() {
        DoctorCaseListActivity all = start(DoctorCaseListActivity.class);
        // The fragment for part 101 exists only once the tabs are built, hence the null check
        // before the row count.
        idleUntil(() -> cases(all, 101) != null && rows(cases(all, 101)) == 1);
        TabLayout tabs = all.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("眼部整形", tabs.getTabAt(0).getText().toString());
        assertEquals("韩式双眼皮术后30天", text(cases(all, 101), 0, R.id.tv_title));

        // Doctor 3's cases are all in 皮肤美容: 眼部整形 is empty.
        DoctorCaseListActivity one = start(DoctorCaseListActivity.class, new Intent().putExtra("doctor_id", 3));
        // The list has no data rows but one item, which is its empty view.
        idleUntil(() -> cases(one, 101) != null && rows(cases(one, 101)) == 0 && cases(one, 101).getAdapter().getItemCount() == 1);
        tap(one.findViewById(R.id.rv_root), 1);
        // Root 1 gives the tabs for parts 201 and 202; each has one case of doctor 3.
        idleUntil(() -> cases(one, 202) != null && rows(cases(one, 201)) == 1 && rows(cases(one, 202)) == 1);
        RecyclerView list = cases(one, 202);
        assertEquals("腋下脱毛体验日记", text(list, 0, R.id.tv_title));
        int read = reads(4);
        tap(list, 0);
        // The read count and the started page both come after a request, so the test waits for
        // both.
        idleUntil(() -> reads(4) == read + 1 && shadowOf(one).peekNextStartedActivity() != null);
        assertEquals(BrowserActivity.class.getName(), next(one).getComponent().getClassName());
    }

    @Test
    public void doctorsComePageByPage() {
        // Eleven copies of the doctor at index 3, with ids 101 to 111, put twelve doctors in the
        // third root category: one page of 10, then 2.
        SERVER.withState(db -> {
            JsonArray doctors = db.getAsJsonArray("doctors");
            for (int id = 101; id <= 111; id++) {
                JsonObject d = doctors.get(3).getAsJsonObject().deepCopy();
                d.addProperty("doctor_id", id);
                d.addProperty("doctor_name", "医生" + id);
                doctors.add(d);
            }
            doctors.get(2).getAsJsonObject().addProperty("part_id", 9); // 皮肤美容 has no doctor now
            return null;
        });
        try {
            DoctorListActivity a = start(DoctorListActivity.class);
            RecyclerView list = a.findViewById(R.id.rv_list);
            idleUntil(() -> rows(list) == 2);
            tap(a.findViewById(R.id.rv_root), 2);
            idleUntil(() -> rows(list) == 10);
            // After a failed load-more request for doctor/getAll.html, the list is expected to
            // reach all 12 rows, so the page is asked for again.
            failLoadMore(list, "doctor/getAll.html");
            idleUntil(() -> rows(list) == 12);
            // Index 11 is the last copy, so the second page keeps the order of the ids.
            assertEquals("医生111", ((DoctorListBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(11)).getDoctor_name());
            tap(a.findViewById(R.id.rv_root), 1);
            // The moved doctor leaves root 1 empty, so the list has no data rows and shows its
            // error view.
            idleUntil(() -> rows(list) == 0 && list.findViewById(R.id.tv_error_msg) != null);
        } finally {
            // Restores the table as the other tests expect it: four doctors, with the moved one
            // back in part 2.
            SERVER.withState(db -> {
                JsonArray doctors = db.getAsJsonArray("doctors");
                while (doctors.size() > 4) doctors.remove(4);
                doctors.get(2).getAsJsonObject().addProperty("part_id", 2);
                return null;
            });
        }
    }

    @Test
    public void aFailedPageOfCasesComesAgain() {
        // Eleven copies of the first case join its part 101, giving 12 cases there, which is a
        // full page and 2 more.
        SERVER.withState(db -> {
            JsonArray cases = db.getAsJsonArray("cases");
            for (int id = 101; id <= 111; id++) {
                JsonObject c = cases.get(0).getAsJsonObject().deepCopy();
                c.addProperty("case_id", id);
                cases.add(c);
            }
            return null;
        });
        try {
            DoctorCaseListActivity a = start(DoctorCaseListActivity.class);
            // Part 102 keeps its single case; part 101 shows only its first page of 10.
            idleUntil(() -> cases(a, 102) != null && rows(cases(a, 102)) == 1 && rows(cases(a, 101)) == 10);
            failLoadMore(cases(a, 101), "case/getAll.html");
            // Once the page has failed and been fetched again, all 12 cases are shown.
            idleUntil(() -> rows(cases(a, 101)) == 12);
        } finally {
            // The cases table is cut back to its six rows.
            SERVER.withState(db -> {
                JsonArray cases = db.getAsJsonArray("cases");
                while (cases.size() > 6) cases.remove(6);
                return null;
            });
        }
    }

    @Test
    public void diaryDetailsShowTheirContent() {
        // The assertions follow start with no wait, so the content is there as soon as the
        // activity starts.
        DiaryDetailsActivity a = start(DiaryDetailsActivity.class);
        assertEquals("Mia", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(3, ((GridView) a.findViewById(R.id.gv_preoperative)).getAdapter().getCount());
        ListView diary = a.findViewById(R.id.listView);
        assertEquals(10, diary.getAdapter().getCount());
        // The first row shown is the latest day.
        View row = diary.getChildAt(0);
        assertEquals("术后第331天", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(6, ((GridView) row.findViewById(R.id.gv_image)).getAdapter().getCount());
    }

    @Test
    public void aRefusedCameraOpensTheRefusedPage() {
        // Scanning is opened from the home page, which stays open below.
        MyApplication.isHomeExist = true;
        // Declared outside the try so that it can be checked after the flag is reset.
        CaptureActivity scan;
        try {
            scan = start(CaptureActivity.class);
            ShadowActivity.PermissionsRequest ask = shadowOf(scan).getLastRequestedPermission();
            // The denial goes straight to the activity's callback, with the request code and
            // permissions Robolectric recorded.
            scan.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // Runs the work posted by the callback, which includes starting the refused page.
            shadowOf(scan.getMainLooper()).idle();
        } finally {
            // The flag is reset in finally so that later tests see it false even if start throws.
            MyApplication.isHomeExist = false;
        }
        assertStarted(scan, RefuseActivity.class);
        assertTrue(scan.isFinishing());
        // The refused page is started here on its own, not from the captured Intent.
        RefuseActivity refused = start(RefuseActivity.class);
        assertEquals("扫一扫", refused.getTitle().toString());
        refused.findViewById(R.id.btn_back_home).performClick();
        assertTrue(refused.isFinishing());
    }
}
