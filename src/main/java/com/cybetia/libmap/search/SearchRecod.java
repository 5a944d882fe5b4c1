/*
 * Keeps a search history of name/address pairs in a local SQLite table, one row per name, each
 * stamped with the time it was last added. A single shared helper comes from instance(). add, get
 * and removeAll each do their database work on a new thread, and get and removeAll call back on
 * that thread. remove works on the calling thread and calls back before it returns. The table is
 * created when the database file is first made, and get lists rows newest first by the time stamp.
 */
package com.cybetia.libmap.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvaria.libutils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchRecod extends SQLiteOpenHelper {
    /**
     * Created lazily by instance() without locking; the Context given by the call that creates it
     * is the one kept from then on.
     */
    private static SearchRecod              inst                            =               null;
    private static final String             DATABASENAME                    =               "alasdk_libShRecode.db";
    /**
     * With the version fixed at 1 and onUpgrade empty, the schema is only set up by onCreate on a
     * fresh database file.
     */
    private static final int                DB_VERSION                      =               1;
    private static final String             TABLE_SEARCHRECODE              =               "TSearchRecode";
    private Context mContext;
    private Logger logger                                                   =               Logger.getLogger(SearchRecod.class);
    private String cacheFile                                                =               "searchHistory.txt";
    private File file                                                       =               null;

    private SearchRecod(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        mContext                                                            =               context;
    }

    /**
     * Returns the one shared helper, creating it on the first call; later calls ignore their
     * context argument.
     */
    public static SearchRecod instance(Context context) {
        if (inst == null) {
            inst                                                            =               new SearchRecod(context, DATABASENAME, null, DB_VERSION);
        }

        return inst;
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created, before it hands out the
     * first read or write handle.
     */
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * add keeps one row per name, and time holds System.currentTimeMillis(), which sets the order
     * used by get. SQLite does not enforce the varchar lengths. "if not exists" lets the statement
     * run again without failing.
     */
    public void createTable(SQLiteDatabase db) {
        String sql          =   String.format("create table if not exists %s ("
                    + " id       integer   primary key autoincrement,"
                    + "name     varchar(12)  not null,"
                    + "address  varchar(30),"
                    + "time     integer not null)",
                TABLE_SEARCHRECODE);

        logger.e("AddrCollect#TComAddress -> %s", sql);
        db.execSQL(sql);
    }

    /**
     * Runs on its own thread and returns at once, so a get issued right after may not see the new
     * entry yet. Inside one transaction it looks up the name. If the name exists, only the time of
     * that row is refreshed, and the first stored address stays. Otherwise a new row is inserted
     * with name, address and time.
     */
    public void add(final String name, final String address) {
        logger.i("SearchRecod#add");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db                                               =   getWritableDatabase();
                try {
                    db.beginTransaction();

                    boolean isExist                                             =   false;

                    String sql          =   String.format("select name from %s where name = ?",  TABLE_SEARCHRECODE);

                    Cursor cursor =  db.rawQuery(sql, new String[]{String.valueOf(name)});
                    // For an empty result, moveToFirst leaves the cursor after the last row, so
                    // isAfterLast tells whether any row matched.
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()){
                        isExist = true;
                    }
                    cursor.close();

                    ContentValues values                                        =   new ContentValues();
                    values.put("time", System.currentTimeMillis());

                    // an existing entry only gets its time refreshed
                    if (isExist){
                        db.update(TABLE_SEARCHRECODE, values, "name=?", new String[]{name});
                    }
                    else{
                        values.put("name", name);
                        values.put("address", address);

                        db.insert(TABLE_SEARCHRECODE, null, values);
                    }

                    // Marking success here makes endTransaction commit. If any step above throws,
                    // the catch logs it and endTransaction rolls the work back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logger.error(e);
                }  finally {
                    db.endTransaction();
                }
            }
        }).start();
    }

    /**
     * Reads every row, newest first, on a new thread and hands the list to callBack on that
     * thread, not the caller's. If the database is null or the query fails, the callback still
     * runs, with an empty or partly filled list.
     */
    public void get(ICallBack<List<Node>> callBack){
        logger.i("SearchRecod#get");

        new Thread(){
            @Override
            public void run() {
                SQLiteDatabase db = getReadableDatabase();

                List<Node> recoderList                                          =   new ArrayList<>();

                if (db != null) {
                    try {
                        String sql                                              =   String.format("select * from %s order by time desc", TABLE_SEARCHRECODE);

                        Cursor cursor                                           =   db.rawQuery(sql, null);

                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            String name                                         =   cursor.getString(cursor.getColumnIndex("name"));
                            String address                                      =   cursor.getString(cursor.getColumnIndex("address"));

                            recoderList.add(new Node(name, address));
                            logger.i("SearchRecod#get --> %s %s", name, address);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }
                else{
                    logger.e("SearchRecod db is null");
                }

                callBack.onReponse(recoderList);
            }
        }.start();
    }

    /**
     * Deletes every row with the given name on the calling thread and calls back before returning.
     * The result is 0 when the delete ran, and -1 if it threw or no database came back. A name
     * with no rows still gives 0.
     */
    public void remove(String name, ICallBack<Integer> callBack){
        logger.i("SearchRecod#remove");
        int result                                                      =   -1;
        SQLiteDatabase db                                               =   getWritableDatabase();
        if (db != null){
            try{
                db.beginTransaction();

                db.delete(TABLE_SEARCHRECODE, "name = ?", new String[]{name});

                db.setTransactionSuccessful();
                result                                                  =   0;
            }catch (Exception e){
                logger.error(e);
            }finally {
                db.endTransaction();
            }
        }
        else{
            logger.i("SearchRecod# db is null");
        }

        callBack.onReponse(result);
    }

    /**
     * Uses the same result codes as remove, but both the delete of every row and the callback run
     * on a new thread.
     */
    public void removeAll(ICallBack<Integer> callback){
        logger.i("SearchRecod#remove");
        new Thread(){
            @Override
            public void run() {
                int result                                                      =   -1;
                SQLiteDatabase db                                               =   getWritableDatabase();
                if (db != null){
                    try{
                        db.beginTransaction();

                        db.delete(TABLE_SEARCHRECODE, null, null);

                        db.setTransactionSuccessful();
                        result                                                  =   0;
                    }catch (Exception e){
                        logger.error(e);
                    }finally {
                        db.endTransaction();
                    }
                }
                else{
                    logger.i("SearchRecod# db is null");
                    result                                                      =   -1;
                }

                callback.onReponse(result);
            }
        }.start();
    }

    /**
     * Callback used by get, remove and removeAll; implementations run on whichever thread did the
     * work.
     */
    public interface ICallBack<T> {
        void onReponse(T result);
    }

    /**
     * One history entry as read by get; the time column is not carried.
     */
    public static class Node {
        public String name;
        public String address;

        public Node(String name, String address){
            this.name                                                   =   name;
            this.address                                                =   address;
        }
    }
}
