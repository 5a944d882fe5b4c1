package com.cybetia.libmap.map2d.vatu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybetia.libmap.common.Database;
import com.valvaria.libutils.log.Logger;

public class TileDatabase extends SQLiteOpenHelper {
	// 日志句柄
	private static Logger logger = Logger.getLogger(TileDatabase.class);
	
	/**
	 * One slot per level, indexed by level-1, so level must be 1 to 19; TileManager.initialize
	 * opens levels 11 to 18.
	 */
	private static TileDatabase inst[] = new TileDatabase[19];
	/**
	 * 初始化数据库缓存
	 * @param context
	 * @param level
	 * @return
	 */
	public static synchronized TileDatabase initialize(Context context, int level){
		// The context is used only when the level's instance is first created, so later callers
		// can pass null once that level has been opened.
		if(inst[level-1]==null){
			inst[level-1] = new TileDatabase(new Database(context), String.format("data_%d", level));
		}
		return inst[level-1];
	}
	
	// 数据库版本号（数据库升级时修改）
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * 获取缓存名称
	 * @param level
	 * @param col
	 * @param row
	 * @return
	 */
	public static String getName(int level, int col, int row){
		// Cache key and primary key, e.g. getName(13, 2, 3) gives "L13_X2_Y3".
		return String.format("L%d_X%d_Y%d", level, col, row);
	}	
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param name 数据库名称
	 */
	protected TileDatabase(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
		
		logger.d("#TileDatabase %s", name);
	}
	
	private void createDataTable(SQLiteDatabase db){
		logger.d("TileDatabase#createDataTable");
		// name is the primary key, so each tile has at most one row; setTileData relies on this to
		// choose insert or update.
		String sql = "create table if not exists emap_data "
								+ " ( "
									+	"name     varchar(32) primary key,"
									+	"version  int not null,"
									+	"size     int not null,"		
									+	"data     BLOB not null"
								+ " )";
		logger.d("db#create emap_data table -> sql:%s", sql);	
		db.execSQL(sql);		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createDataTable(db);
	}
	
	/**
	 * 数据表更新
	 * @param db 数据库句柄
	 * @param preVersion 旧版本号
	 * @param currentVersion 新版本号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int preVersion, int currentVersion) {
	}
	
	/**
	 * 获取地图瓦图数据
	 * @param name 缓存名称
	 * @param version 版本号 -1表示 不以版本号为判断是否有效
	 * @return 缓存的数据
	 */
	public synchronized byte[] getTileData(String name, int version){
		byte[] data = null;

		SQLiteDatabase db = getReadableDatabase();
		if(db==null){
			logger.e("TileDatabase#getTileData --> %s db is null", name);
			return data;
		}
		String sql = "select version, data, size from emap_data where name=?";
		logger.d("TileDatabase#getTileData --> sql: %s", sql);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{name});
			cursor.moveToFirst();
			data = null;
			if(!cursor.isAfterLast()){
			    int ver = cursor.getInt(0);
			    if(ver==version||version==-1) data = cursor.getBlob(1);
			}	
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data; 
	}
	
	/**
	 * 缓存地图瓦图数据
	 * @param version 版本号
	 * @param data 数据
	 * @param level 网络等级
	 * @param col 列
	 * @param row 行
	 * @param size 数据大小
	 */
	public synchronized void setTileData(int version, byte[] data, int level, int col, int row, int size){
		String name = getName(level, col,row);

		SQLiteDatabase db = getWritableDatabase();
		if(db==null){
			logger.e("#setTileData --> db is null", name);
			return;
		}
		String sql_format = "select version from emap_data where name='%s'";
		String sql = String.format(sql_format, name);
		logger.d("TileDatabase#getTileData --> sql: %s", sql);
		Cursor cursor = null;
		int tmpVer = -1;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				tmpVer = cursor.getInt(0);
			}
			cursor.close();
			cursor = null;
            ContentValues initValues = new ContentValues();
            if(tmpVer==-1){//插入
					initValues.put("name",      name);
					initValues.put("version",   version);
					initValues.put("data",      data);
					initValues.put("size",      size);
					db.insert("emap_data", null, initValues);
            }else{//更新
    				initValues.put("version",   version);
    				initValues.put("size",      size);
					initValues.put("data",      data);
    				String[] whereArgs = {String.valueOf(name)};
    				db.update("emap_data", initValues, "name=?", whereArgs);
            }
			// Reached only if no SQLException was thrown; otherwise endTransaction rolls back both
			// steps.
			db.setTransactionSuccessful();

		} catch (SQLException e) {
			if(cursor!=null) cursor.close();
			logger.error(e);
		}finally{
			db.endTransaction();
		}
		
	}
	
	/**
	 * 移除所有缓存
	 */
	public synchronized boolean removeTileData(){
		logger.d("TileDatabase#removeTileData");
		
		boolean result = false;
		
		SQLiteDatabase db = getWritableDatabase();
		if(db==null){
			logger.e("TileDatabase#setTileData --> %s db is null");
			return result;
		}
		
		db.beginTransaction();		
		try {
			db.execSQL("drop table emap_data;");
			createDataTable(db);
			db.setTransactionSuccessful();
			result = true;
		} catch (SQLException e) {
			logger.error(e);
		}finally{
			db.endTransaction();
		}
		return result;
	}

}
