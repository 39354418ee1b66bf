/*
 * Per-session container. It clones the DAO configuration that DaoMaster registered, gives the
 * clone its own identity scope and builds the CategoryDao that callers fetch.
 */
package com.fennono;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAOs of one database; made by DaoMaster.newSession().
 */
public class DaoSession extends AbstractDaoSession {

    private final CategoryDao categoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that this session's identity scope stays apart from the shared config in
        // DaoMaster's map and from other sessions.
        DaoConfig categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        // Registering by entity class lets the base session's generic methods find this DAO for
        // Category objects.
        registerDao(Category.class, categoryDao);
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }
}
