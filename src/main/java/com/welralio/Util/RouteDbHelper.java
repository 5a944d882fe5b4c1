package com.welralio.Util;

import com.welralio.Database.DaoMaster;
import com.welralio.Database.DaoSession;
import com.welralio.Database.RouteModelDao;
import com.welralio.Model.RouteModel;

import java.util.List;

/**
 * Saved routes in the greenDAO table ROUTE_MODEL. The session is opened on first use.
 */
public class RouteDbHelper {
    private static DaoSession daoSession;

    private static RouteModelDao getDao() {
        if (daoSession == null) {
            daoSession = DaoMaster.newDevSession(AppContext.getApplication(), "route.db");
        }
        return daoSession.getRouteModelDao();
    }

    /**
     * Newest first.
     */
    public static List<RouteModel> loadAllRoutes() {
        return getDao().queryBuilder().orderDesc(RouteModelDao.Properties.Id).list();
    }

    public static void deleteRoute(Long id) {
        getDao().deleteByKey(id);
    }

    /**
     * A model saved before keeps its id and is replaced, not stored twice.
     */
    public static void insertRoute(RouteModel model) {
        getDao().insertOrReplace(model);
    }

    /**
     * Type and route id are set by the caller.
     */
    public static RouteModel createRouteModel(String time, String distance, String start, String end,
                                              double startLat, double startLng, double endLat, double endLng,
                                              String pathJson) {
        RouteModel model = new RouteModel();
        model.setCost_time(time);
        model.setDistance(distance);
        model.setStart(start);
        model.setEnd(end);
        model.setStartLat(startLat);
        model.setStartLng(startLng);
        model.setEndLat(endLat);
        model.setEndLng(endLng);
        model.setPathJson(pathJson);
        return model;
    }
}
