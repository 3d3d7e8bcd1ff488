/*
 * Holds one greenDAO session over a SQLiteDatabase and owns the DAOs for Record and UserInfo. The
 * constructor clones each DAO's config from the map so this session gets its own identity scope of
 * the given type. It then builds the DAOs on those configs and registers them by entity class.
 * clear() empties both identity scopes.
 */
package com.zenbeza.thermometer.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.entity.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recordDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final RecordDao recordDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session instead of changing
        // the config in the map; a missing map entry fails here with a NullPointerException.
        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        recordDao = new RecordDao(recordDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registering by entity class lets the base session route entity-based operations to the
        // matching DAO.
        registerDao(Record.class, recordDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Drops the entities cached in the identity scopes; rows in the database are not touched.
     */
    public void clear() {
        recordDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
