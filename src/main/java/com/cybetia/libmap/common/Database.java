/*
 * Redirects SQLite database files to a fixed folder on external storage when that storage is
 * mounted, and otherwise falls back to the wrapped context's default location. getDatabasePath
 * picks the location, creating the folder and an empty file as needed. Both openOrCreateDatabase
 * overloads resolve the name through it, so any code that opens databases by name through this
 * wrapper gets the redirected file.
 */
package com.cybetia.libmap.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valvaria.libutils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * SQLite数据库
 */
public class Database extends ContextWrapper {

    private Logger logger = Logger.getLogger(Database.class);

    public Database(Context base) {
        super(base);
        logger.d("Database#Creates a new instance of Database");
    }

    /**
     * Returns the external file only when it already exists or was just created. For example, the
     * name "map.db" with storage mounted gives "<external root>/welralio/map.db". Any other case
     * returns the wrapped context's path.
     */
    @Override
    public File getDatabasePath(String name){
        logger.d("Database#getDatabasePath# name:%s", name);

        // 判断是否存在SD卡
        boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Any state other than MEDIA_MOUNTED, including read-only media, counts as no SD card and
        // takes the fallback.
        if(!sdExist){
            // 如果不存在
            logger.e("SD卡不存在，请加载SD卡");
            return super.getDatabasePath(name);
        }else {
            // 如果存在
            String dbDir = String.format(Locale.getDefault(), "%s/welralio", Environment.getExternalStorageDirectory().getAbsolutePath());
            logger.d("Database#getDatabasePath# dbDir:%s", dbDir);
            String dbPath = String.format(Locale.getDefault(), "%s/%s", dbDir, name);
            logger.d("Database#getDatabasePath# dbPath:%s", dbPath);

            // 判断文件夹是否存在
            File dirFile = new File(dbDir);
            // The result of mkdirs is not checked. If the folder still does not exist,
            // createNewFile below throws IOException and the method falls back to the default
            // path.
            if (!dirFile.exists()){
                // 不存在的时候创建文件夹
                dirFile.mkdirs();
            }

            // 判断文件是否存在
            boolean isFileCreateSuccess = false;
            File dbFile = new File(dbPath);
            // An empty file is created in advance, and SQLite treats a zero-length file as a new
            // empty database.
            if (!dbFile.exists()){
                // 不存在的时候创建文件
                try {
                    isFileCreateSuccess= dbFile.createNewFile();
                } catch (IOException e) {
                    logger.e("DatabaseContext createNewFile IOException :",e);
                } catch (Exception e){
                    logger.e("DatabaseContext createNewFile Exception :",e);
                }
            }else {
                isFileCreateSuccess = true;
            }

            // 文件存在
            if (isFileCreateSuccess){
                return dbFile;
            }else {
                return super.getDatabasePath(name);
            }
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        logger.d("Database#openOrCreateDatabase(api 1) --> name:%s mode:%d", name, mode);
        // Opens the file directly instead of through super, so the overridden path lookup always
        // applies.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        logger.d("Database#openOrCreateDatabase(api 11) --> name:%s mode:%d", name, mode);
        // Passes the resolved path string together with the caller's factory and error handler.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
        return result;
    }
}
