/*
 * greenDAO entry point for schema version 1, whose one table, ROUTE_MODEL, is handled by
 * RouteModelDao. A DaoMaster wraps an open database and hands out DaoSession objects built from
 * its registered DAO configuration. newDevSession chains opening the database, building the master
 * and starting a session in one call. OpenHelper creates the tables when the database is first
 * made. DevOpenHelper answers any version change by dropping and recreating the tables, so stored
 * routes do not survive an upgrade.
 */
package com.welralio.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes DevOpenHelper.onUpgrade run on existing databases, which drops
     * ROUTE_MODEL and every saved row.
     */
    public static final int SCHEMA_VERSION = 1;


    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }


    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration puts the DAO's config into daoConfigMap. DaoSession looks up
        // RouteModelDao's config there and would fail without it.
        registerDaoClass(RouteModelDao.class);

    }


    public static void createAllTables(Database db, boolean ifNotExists) {
        RouteModelDao.createTable(db, ifNotExists);
    }


    public static void dropAllTables(Database db, boolean ifExists) {
        RouteModelDao.dropTable(db, ifExists);
    }


    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new helper and opens the named database for writing.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope means each session keeps its own cache of loaded entities.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }


    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {


        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }


        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false leaves out IF NOT EXISTS; this works because onCreate runs only when the
            // database is new.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {


        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when the table is absent; onCreate then
            // rebuilds it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
