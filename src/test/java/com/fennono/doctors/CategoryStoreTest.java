/*
 * Tests the category store on a SQLite database from the test application. Three categories are
 * inserted, one on its own and two in one transaction. The test then reads them back, queries
 * them, renames one with SQL, deletes one with a query and finally clears the table. names turns
 * each row into code:name:pid so that whole lists compare as plain strings.
 */
package com.fennono.doctors;

import android.database.sqlite.SQLiteDatabase;

import com.fennono.AppTest;
import com.fennono.Category;
import com.fennono.CategoryDao;
import com.fennono.DaoMaster;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** J57 the category store: CategoryDao on SQLite through the app's DaoMaster and DaoSession. */
public class CategoryStoreTest extends AppTest {

    /**
     * Each category becomes "cate_code:name:pid", kept in the order of the list, for example
     * "101:眼部整形:1".
     */
    static List<String> names(List<Category> l) {
        return l.stream().map(c -> c.getCate_code() + ":" + c.getName() + ":" + c.getPid()).collect(Collectors.toList());
    }

    @Test
    public void categoriesAreInsertedReadBackUpdatedAndDeleted() {
        // A named database file under the Robolectric application, opened writable because every
        // step below writes.
        SQLiteDatabase db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), "category.db").getWritableDatabase();
        CategoryDao dao = new DaoMaster(db).newSession().getCategoryDao();
        dao.insert(new Category("@/img/cat1.png", "面部整形", 1, 0, "1"));
        // The second category has a null image url, which is read back as null further down.
        dao.insertInTx(new Category(null, "眼部整形", 101, 1, "101"), new Category("@/img/cat2.png", "皮肤美容", 2, 0, "2"));
        // loadAll returns the rows in the order they were inserted, across both inserts.
        assertEquals(Arrays.asList("1:面部整形:0", "101:眼部整形:1", "2:皮肤美容:0"), names(dao.loadAll()));
        // Only the category whose parent is 1 matches.
        assertEquals(Arrays.asList("101:眼部整形:1"), names(dao.queryBuilder().where(CategoryDao.Properties.Pid.eq(1)).list()));
        // unique() gives the single row with that code, and the null image url passed at insert
        // comes back as null.
        assertEquals(null, dao.queryBuilder().where(CategoryDao.Properties.Cate_code.eq("101")).unique().getImg_url());

        // A keyless entity has no update(entity): the row is updated by its code, with parameters.
        dao.getDatabase().execSQL("UPDATE " + CategoryDao.TABLENAME + " SET " + CategoryDao.Properties.Name.columnName + " = ? WHERE "
                + CategoryDao.Properties.Cate_code.columnName + " = ?", new Object[]{"双眼皮", "101"});
        // Both conditions must hold, so only the top-level row with code 2 is deleted.
        dao.queryBuilder().where(CategoryDao.Properties.Pid.eq(0), CategoryDao.Properties.Cate_code.eq("2"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The rename has taken effect and the deleted row is gone.
        assertEquals(Arrays.asList("1:面部整形:0", "101:双眼皮:1"), names(dao.loadAll()));
        dao.deleteAll();
        // count() is 0 once deleteAll has run.
        assertEquals(0, dao.count());
        // The database is closed, since it was opened directly through the helper above.
        db.close();
    }
}
