package com.welralio;

import android.content.Context;

import com.cybetia.app.AppMap;
import com.welralio.Database.DaoMaster;
import com.welralio.Database.DaoSession;
import com.welralio.Util.AppContext;
import com.welralio.Util.PreferenceUtils;

/**
 * The app's Application: cybetia's start-up (AppMap) first, then welralio's.
 */
public class App extends AppMap {
    private static App instance;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setApplication(this);
        PreferenceUtils.init(this);
        // Opens (and on first start creates) the saved-routes database.
        daoSession = DaoMaster.newDevSession(this, "route.db");
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
