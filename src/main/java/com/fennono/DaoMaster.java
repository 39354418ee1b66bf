/*
 * Entry point to the greenDAO store. The constructor registers CategoryDao against a database at
 * schema version 1, and each newSession call hands out a session built from that registration.
 * OpenHelper creates the tables on first open and rebuilds them on an upgrade.
 */
package com.fennono;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Opens the category store: new DaoMaster(new DaoMaster.OpenHelper(context, name).getWritableDatabase())
 * .newSession().getCategoryDao().
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Given both to AbstractDaoMaster and to SQLiteOpenHelper. Raising it makes
     * OpenHelper.onUpgrade run on the next open, which drops the table and its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true skips tables that already exist; onCreate passes false because a fresh
        // database has none.
        CategoryDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session keeps one identity scope for the whole session, so loading the same
        // row twice within it gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; an upgrade drops and recreates them. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping before onCreate discards every stored category; no rows are carried over.
            CategoryDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
