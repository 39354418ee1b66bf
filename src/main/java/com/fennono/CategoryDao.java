/*
 * Maps Category objects to the CATEGORY table through greenDAO's AbstractDao: createTable and
 * dropTable manage the schema, bindValues writes an entity's five fields into a prepared
 * statement, and both readEntity overloads read them back from a cursor. The table has no key
 * column, so the key type is Void and every key method returns null. Column order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind indices and the 0-based
 * cursor offsets, so changing one position means changing all four.
 */
package com.fennono;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Void> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each property is its column position: ordinal n is read at cursor offset
         * + n and bound at statement index n + 1.
         */
        public final static Property Img_url = new Property(0, String.class, "img_url", false, "IMG_URL");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Category_id = new Property(2, Integer.class, "category_id", false, "CATEGORY_ID");
        public final static Property Pid = new Property(3, Integer.class, "pid", false, "PID");
        public final static Property Cate_code = new Property(4, String.class, "cate_code", false, "CATE_CODE");
    }


    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'CATEGORY'
        // (...)", so calling it on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY' (" + //
                "'IMG_URL' TEXT," + // 0: img_url
                "'NAME' TEXT," + // 1: name
                "'CATEGORY_ID' INTEGER," + // 2: category_id
                "'PID' INTEGER," + // 3: pid
                "'CATE_CODE' TEXT);"); // 4: cate_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // Clearing first stops a reused statement from keeping the previous entity's value in a
        // slot whose field is now null; unbound slots are written as NULL.
        stmt.clearBindings();
 
        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(1, img_url);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer category_id = entity.getCategory_id();
        if (category_id != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(3, category_id);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(4, pid);
        }
 
        String cate_code = entity.getCate_code();
        if (cate_code != null) {
            stmt.bindString(5, cate_code);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no primary key column, so no key can be read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // The offset lets the five columns sit after other columns in the cursor; with offset 3,
        // name is read from column 4. The isNull checks keep SQL NULL as Java null instead of an
        // empty default.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // img_url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // category_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // cate_code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor form
        // above.
        entity.setImg_url(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCate_code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Category entity, long rowId) {
        // With no key column there is nothing to copy back, so the row id is ignored.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Category entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this DAO may be updated.
        return true;
    }
    
}
