/*
 * One greenDAO session holding RouteModelDao, built from a clone of the master's config so the
 * session gets its own identity scope while using the same database.
 */
package com.welralio.Database;

import com.welralio.Model.RouteModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig routeModelDaoConfig;

    private final RouteModelDao routeModelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache separate from other sessions made from the
        // same map. If RouteModelDao was not registered, get returns null and this throws.
        routeModelDaoConfig = daoConfigMap.get(RouteModelDao.class).clone();
        routeModelDaoConfig.initIdentityScope(type);

        routeModelDao = new RouteModelDao(routeModelDaoConfig, this);

        registerDao(RouteModel.class, routeModelDao);
    }

    public void clear() {
        // Dropping cached entities makes later loads in this session read fresh rows from the
        // database.
        routeModelDaoConfig.clearIdentityScope();
    }

    public RouteModelDao getRouteModelDao() {
        return routeModelDao;
    }

}
