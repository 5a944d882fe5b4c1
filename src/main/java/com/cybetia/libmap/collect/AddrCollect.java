/*
 * Stores saved addresses in one SQLite table through a shared SQLiteOpenHelper obtained from
 * initialize(). add, remove and get run on the caller's thread, each inside its own transaction or
 * cursor, and they report through ICollect.Callback even when the database is null or an exception
 * is caught. removeAll closes the helper and deletes the database file on a background thread,
 * then installs a new helper. onCreate builds the table again the first time that helper opens a
 * database.
 */
package com.cybetia.libmap.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.structs.PositionBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddrCollect extends SQLiteOpenHelper implements ICollect<Address> {

    private static Logger logger = Logger.getLogger(AddrCollect.class);
    private static AddrCollect inst = null;
    /**
     * Passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade, whose body is
     * empty.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_COMADDRESS = "TComAddress";

    /**
     * Stored as text through name() and read back through valueOf(). Renaming a constant therefore
     * makes older rows fail to parse in get().
     */
    public enum Type {
        home,
        company,
        custom
    }

    private Context mContext;

    private AddrCollect(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {

        super(context, name, factory, version);

        this.mContext = context;
    }

    /**
     * The first Context passed is kept. removeAll later replaces inst, so call this again rather
     * than holding on to an old reference.
     */
    public synchronized static AddrCollect initialize(Context context) {

        if (AddrCollect.inst == null) {

            AddrCollect.inst = new AddrCollect(context, "alasdk_libAddress.db", null, AddrCollect.DB_VERSION);
        }

        return AddrCollect.inst;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createComAddress(db);
    }


    public void createComAddress(SQLiteDatabase db) {

        // "if not exists" makes the statement harmless on a database that already has the table.
        // Every column is NOT NULL, so a null field in PositionBase makes the insert fail.
        String simplesql = "create table if not exists %s ( id       integer   primary key autoincrement," +
                "type     varchar(12)  not null," +
                "name     varchar(64)  not null," +
                "address  varchar(256) not null," +
                "city     varchar(32)  not null," +
                "city_code varchar(16)  not null," +
                "province varchar(32)  not null," +
                "time     integer not null," +
                "lat      double not null," +
                "lng      double not null)";

        String sql = String.format(simplesql, TABLE_COMADDRESS);
        logger.e("AddrCollect#TComAddress -> %s", sql);

        db.execSQL(sql);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void remove(Address addr, ICollect.Callback<Address> callback) {
        logger.e("AddrCollect#remove");

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            db.beginTransaction();
            try {

                PositionBase pos = addr.getPosition();

                // Rows are matched by name, address and city, not by id. Two saved rows that share
                // all three values are both deleted.
                db.delete(TABLE_COMADDRESS, "name=? and address=? and city=?", new String[]{
                        pos.getName(), pos.getAddress(), pos.getCity()
                });

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                logger.error(ex);
            } finally {
                db.endTransaction();
            }

        } else {
            logger.e("DatabaseHelper#addAddress --> db is null");
        }

        // The callback receives the same Address whether or not any row was deleted or an
        // exception was caught.
        callback.onCallback(addr);

    }

    @Override
    public void add(Address addr, ICollect.Callback<Address> callback) {
        logger.e("AddrCollect#add");
        // Remains -1 unless insert returns a row id. The callback then gets null instead of the
        // Address.
        int code = -1;

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            db.beginTransaction();
            try {

                ContentValues values = new ContentValues();
                PositionBase pos = addr.getPosition();

                values.put("type", addr.getType().name());
                values.put("name", pos.getName());
                values.put("address", pos.getAddress());
                values.put("city", pos.getCity());
                values.put("city_code", pos.getCityCode());
                values.put("province", pos.getProvince());
                // Stored in whole seconds, which is the unit get() sorts on.
                values.put("time", System.currentTimeMillis() / 1000);
                values.put("lat", pos.getLat());
                values.put("lng", pos.getLng());

                if (db.insert(TABLE_COMADDRESS, null, values) != -1) {

                    code = 0;
                }

                // Marked successful before the rowid query, so a failure in that query is logged
                // but the insert is still committed when endTransaction runs.
                db.setTransactionSuccessful();

                // last_insert_rowid() is the same on every row. Selecting it FROM the table
                // returns one row per stored address, and only the first is read. If the table is
                // empty, moveToFirst is false and the id stays as it was.
                Cursor c = db.rawQuery("select last_insert_rowid() from " + TABLE_COMADDRESS, null);

                if (c.moveToFirst()) {

                    // first column holds the id of the row just inserted
                    int lastid = c.getInt(0);
                    addr.setId(lastid);
                }
                c.close();

            } catch (Exception ex) {
                logger.error(ex);
            } finally {
                db.endTransaction();
            }

        } else {
            logger.e("DatabaseHelper#addAddress --> db is null");
        }

        callback.onCallback(code == 0 ? addr : null);

    }

    @Override
    public void get(Callback<List<Address>> callback) {

        logger.e("AddrCollect#get");

        SQLiteDatabase db = getReadableDatabase();
        List<Address> addresses = new ArrayList<>();

        if (db != null) {

            Cursor c = null;
            try {
                // Sorted by time in descending order, so the most recently saved address comes
                // first.
                String sqlparttern = "select * from %s order by time desc";
                String sql = String.format(sqlparttern, TABLE_COMADDRESS);

                c = db.rawQuery(sql, null);

                // On an empty result, moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is passed on.
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Address addr = new Address();

                    addr.setId(c.getInt(c.getColumnIndex("id")));
                    // valueOf throws for an unknown type name. The catch ends the loop, so the
                    // callback receives only the rows read before that one.
                    addr.setType(Type.valueOf(c.getString(c.getColumnIndex("type"))));

                    PositionBase pos = new PositionBase();
                    pos.setName(c.getString(c.getColumnIndex("name")));
                    pos.setAddress(c.getString(c.getColumnIndex("address")));
                    pos.setCity(c.getString(c.getColumnIndex("city")));
                    pos.setCityCode(c.getString(c.getColumnIndex("city_code")));
                    pos.setProvince(c.getString(c.getColumnIndex("province")));
                    pos.setLat(c.getDouble(c.getColumnIndex("lat")));
                    pos.setLng(c.getDouble(c.getColumnIndex("lng")));

                    addr.setPosition(pos);

                    addresses.add(addr);

                    c.moveToNext();
                }
            } catch (Exception ex) {

                logger.error(ex);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            logger.e("DatabaseHelper#addAddress --> db is null");
        }

        // Reached on every path. The list is empty when the database is null or the first row
        // fails.
        callback.onCallback(addresses);
    }

    public interface IRemoveAll {
        void onRemoveResponse(int code);
    }

    /**
     * Returns at once. The file is deleted on a new thread, and the callback is invoked on that
     * thread.
     */
    public void removeAll(final IRemoveAll callback) {

        new Thread() {
            public void run() {
                String dbname = "alasdk_libAddress.db";
                // Uses the same class lock as the static synchronized initialize(), so no caller
                // can get inst while it is being swapped.
                synchronized (AddrCollect.class) {
                    AddrCollect.this.close();
                    // inst may already be a helper created by an earlier removeAll. Closing it as
                    // well keeps any open connection from holding the file.
                    if (AddrCollect.inst != null && AddrCollect.inst != AddrCollect.this) {
                        AddrCollect.inst.close();
                    }
                    String path = mContext.getDatabasePath(dbname).getPath();
                    File database = new File(path);
                    if (database.exists()) {
                        database.delete();
                    }

                    // The new helper opens nothing until its first getReadableDatabase or
                    // getWritableDatabase call, and onCreate recreates the table at that point.
                    AddrCollect.inst = new AddrCollect(mContext, dbname, null, AddrCollect.DB_VERSION);
                }
                // Reports 0 once the swap finishes. This happens outside the lock, and the result
                // of delete() is not checked.
                callback.onRemoveResponse(0);
            }

        }.start();
    }
}
