/*
 * Keeps an offline cache of map tiles in SQLite, grouped into blocks at MAP_LEVEL, with each block
 * in its own table and its city recorded in emap_tags. loadTags reads that index on a background
 * thread into tilesList (block to city and stored tile names) and cityList (city to blocks). A
 * click on a block goes through onClickTile, which either deletes the block on a worker thread or
 * asks LocateMgnt for its city and then queues every missing tile from MAP_LEVEL up to
 * MapPoint.MAX_MAP_LEVEL in downDeque. Volley fetches the tiles one after another. onResponse
 * stores each tile, adds its name to the block's shared set and requests the next, and
 * getAnimation reports per-block progress from those sets.
 */
package com.cybetia.libmap.map2d.vatu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Pair;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cybetia.libmap.common.Database;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.IMapControl;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.locate.LocateMgnt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as both the SQLite helper for the tile database and the Volley listener for every tile
 * request, so one object owns the database, the request queue and the download state. Requests are
 * tagged with this object so cancelDownload can cancel them all at once.
 */
public class MapsOffline extends SQLiteOpenHelper implements Response.Listener<Bitmap>, Response.ErrorListener {

    private Context mContext;
    private static Logger logger = Logger.getLogger(MapsOffline.class);

    /**
     * Every tile request goes through this queue, and removeAll stops it.
     */
    private RequestQueue mQueue;

    /**
     * Level of the block grid. getTable indexes mPow2Level with level - MAP_LEVEL, so a level
     * below this one gives a negative index.
     */
    public static int MAP_LEVEL = 14;
    /**
     * Tile count of a complete block: the squares of the kPow2Level entries in download sum to 1 +
     * 4 + 16 + 64 + 256 = 341. getAnimation and download treat a block that holds exactly this
     * many names as finished.
     */
    public static int MAX_TILES = 341;

    /**
     * onInitCallback fires once loadTags has filled the index. onCityTilesCountChanged fires after
     * a block is added to or removed from a city's set.
     */
    public interface IMOCallback {
        void onInitCallback();
        void onCityTilesCountChanged();
    }

    private MapView mMapView = null;
    private IMOCallback mIMOCallback;

    /**
     * initialize loads these four bitmaps from asset files.
     */
    public static Bitmap imgDelete;
    public static Bitmap imgPause;
    public static Bitmap imgWait;
    public static Bitmap imgLocate;
    /**
     * Read by onClickTile: while it is true, the jump back to the active block is skipped and the
     * click goes to download.
     */
    public static boolean downIsDraw = false;

    /**
     * Maps a tile at any level to the name of its block table by dividing by that level's factor.
     * For example, if mPow2Level[2] is 4, a level-16 tile at col 4100, row 1030 gives C1025R257.
     */
    public static String getTable(int level, int col, int row){
        col /= (int) MapPoint.mPow2Level[level - MAP_LEVEL];
        row /= (int) MapPoint.mPow2Level[level - MAP_LEVEL];

        return String.format("C%dR%d", col, row);
    }

    /**
     * delete makes onClickTile remove blocks. removeAll is set while removeAll discards the
     * database.
     */
    public enum ShowMode {
        delete, download, removeAll
    }
    private ShowMode showMode = ShowMode.download;

    /**
     * One tile to fetch. col and row are grid indices at that tile's own level.
     */
    private class DownNode {
        public int col;
        public int row;
        public int level;
    }

    /**
     * Tiles still to fetch for the active block. The head is the tile currently requested:
     * onResponse pops it only after storing it, and onErrorResponse requests it again.
     */
    private volatile Deque<DownNode> downDeque = new ArrayDeque<>();

    /**
     * Maps a block tag to a pair of its city and the names of its stored tiles. The set object is
     * shared, because nowLoadDown points at the active block's set and identity comparisons with
     * it mark which block is downloading.
     */
    private volatile Map<String, Pair<String, HashSet<String> > > tilesList = new ConcurrentHashMap<>();
    /**
     * Maps a city to the tags of its blocks. getCityTilesCount returns the size of one of these
     * sets.
     */
    private volatile Map<String, HashSet<String> > cityList = new ConcurrentHashMap<>();
    /**
     * Set before the loading thread starts, so a second loadTags call answers at once even while
     * loading is still running.
     */
    private volatile boolean isLoadTags = false;

    /**
     * Null when no download runs. cancelDownload resets it.
     */
    private volatile HashSet<String> nowLoadDown = null;
    private volatile String nowLoadCity = null;
    /**
     * Centre of the last block started; onClickTile moves the map here. cancelDownload does not
     * clear it.
     */
    private volatile MapPoint nowLoadPoint = null;
    /**
     * Text such as "city 200/341" for the active block, or null when idle.
     */
    private volatile String progress = null;
    /**
     * Tag of the block being dropped. Only one deletion runs at a time, and getAnimation shows
     * state 4 for that block.
     */
    private volatile String nowDetele = null;

    private final static int DATABASE_VERSION = 1;

    private static MapsOffline inst = null;
    /**
     * Lazily builds the single helper on a Database wrapper around the context, using the database
     * name maps_data_22. removeAll replaces inst, so callers should fetch it again afterwards
     * rather than keep the old object, whose queue is stopped and whose database is closed.
     */
    public static synchronized MapsOffline instance(Context context) {
        if (inst == null) {
            inst = new MapsOffline(new Database(context), "maps_data_22");
        }
        return inst;
    }
    /**
     * SQLiteOpenHelper defers opening the database until the first getReadableDatabase or
     * getWritableDatabase call, so only the Volley queue is built here.
     */
    protected MapsOffline(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        mContext = context;

        mQueue = Volley.newRequestQueue(context, new com.android.volley.toolbox.HurlStack(com.valvaria.libutils.net.ServerOrigin.REWRITER));
    }

    public void initialize() {
        MapAssetManager instance = new MapAssetManager(mContext);
        imgDelete = instance.getBmpFromAsset("delete.png");
        imgPause = instance.getBmpFromAsset("pause.png");
        imgWait = instance.getBmpFromAsset("wait.png");
        imgLocate = instance.getBmpFromAsset("locate.png");
    }

    /**
     * A new database gets only the index table. Each block's table is created later: when the
     * block is first tagged, when a tile is stored into it, or when queryTilesByTag finds it
     * missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTagsTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A 404 stops the whole block download. Any other error, while a download is active, requests
     * the head tile again, since that tile was never popped. If the deque is empty, the download
     * ends.
     */
    @Override
    public synchronized void onErrorResponse(VolleyError volleyError) {
        logger.d("MapsOffline#onErrorResponse %s", volleyError.toString());

        if (volleyError.networkResponse != null && 404 == volleyError.networkResponse.statusCode) {

            cancelDownload();

        } else if (nowLoadDown != null) {

            DownNode node = downDeque.peek();
            if (node != null) {
                download(node);
            } else {
                cancelDownload();
            }
        }
    }

    /**
     * Ignores responses that arrive after cancelDownload, because nowLoadDown is null by then.
     * Otherwise it stores the tile, records it, pops it and chains the next request, so tile
     * requests run one after another.
     */
    @Override
    public synchronized void onResponse(Bitmap bitmap) {

        DownNode node = downDeque.peek();
        if (node != null && nowLoadDown != null) {
            logger.d("MapsOffline#onResponse --> %d %d %d", node.level, node.col, node.row);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the decoded RGB_565 bitmap as JPEG at quality 80. These bytes, not the
            // server's file, are what getTileData later returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] data = stream.toByteArray();

            insertTiles(data, node.level, node.col, node.row);

            // nowLoadDown is the same HashSet as the block's entry in tilesList, so this also
            // raises that block's count seen by getAnimation.
            nowLoadDown.add(TileDatabase.getName(node.level, node.col, node.row));
            progress = String.format("%s %d/%d", nowLoadCity, nowLoadDown.size(), MAX_TILES);

            // Popped only after storing, so the head stays the in-flight tile for onErrorResponse.
            downDeque.pop();
            node = downDeque.peek();
            if (node != null) {
                download(node);
            } else {
                cancelDownload();
            }
        } else {
            logger.d("MapsOffline#onResponse --> complete or cancel");
        }
    }

    public void setIMOCallback(IMOCallback IMOCallback) {
        mIMOCallback = IMOCallback;
    }

    public synchronized String getProgress() {
        return progress;
    }
    public synchronized ShowMode getShowMode() {
        return showMode;
    }
    public synchronized void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    /**
     * If tags are already loaded, the callback runs at once on the calling thread. Otherwise
     * queryAllTags runs on a new thread and the callback fires there when it finishes. The view is
     * kept so that onClickTile can move it.
     */
    public void loadTags(final MapView mapView, final IMOCallback callback) {
        logger.d("MapsOffline#loadTags");
        mIMOCallback = callback;
        mMapView = mapView;
        if (isLoadTags) {
            callback.onInitCallback();
        } else {
            isLoadTags = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        queryAllTags();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // Runs even when loading threw, so the caller is always told. It reads the
                    // field, so a callback set later through setIMOCallback is the one called.
                    mIMOCallback.onInitCallback();
                }
            }).start();
        }
    }

    /**
     * Per-block status for drawing; value is the stored fraction, from 0 to 1.
     */
    public class Animation {
        public float value = 0.0f; //<* 动画值
        public int state = 3; //<* 0 = 下载完成； 1 = 暂停; 2 = 正在下载； 3 = 未下载; 4 = 正在删除
    }

    /**
     * col and row are read at MAP_LEVEL. The block whose set is nowLoadDown gets state 2. Any
     * other known block gets 0 when full and 1 otherwise, and 4 overrides that while it is being
     * dropped. For example, 170 stored names give value 170/341, about 0.50, and state 1 for a
     * block that is not active.
     */
    public synchronized Animation getAnimation(int col, int row) {

        Animation a = new Animation();

        String tag = getTable(MAP_LEVEL, col, row);
        Pair<String, HashSet<String>> vl = tilesList.get(tag);
        if (vl != null) {
            a.value = vl.second.size() * 1.0f / MAX_TILES;

            if (vl.second != nowLoadDown) {
                if (vl.second.size() == MAX_TILES) {
                    a.state = 0;
                } else {
                    a.state = 1;
                }
                if (nowDetele != null && tag.compareTo(nowDetele) == 0) {
                    a.state = 4;
                }
            } else {
                a.state = 2;
            }
        } else {
            a.state = 3;
        }

        return a;
    }

    /**
     * In delete mode a click removes the block. Otherwise, with downIsDraw false, a y below 70 and
     * a block started earlier, the map moves back to that block's centre. Every other click goes
     * to download, which starts, stops or ignores the block.
     */
    public synchronized void onClickTile(int col, int row, int y) {
        logger.d("MapsOffline#onClickTile --> col:%d row:%d %d", col, row, y);

        if (showMode == ShowMode.delete) {

            remove(col, row);

        } else if (!downIsDraw && y < 70 && nowLoadPoint != null) {

            if (mMapView != null) {
                MapControl.instance().moveMapView(mMapView, nowLoadPoint);
            } else {
                MapControl.instance().moveMapView(nowLoadPoint);
            }
        } else {

            download(col, row);
        }
    }

    /**
     * Counts blocks, not tiles: the number of block tags recorded for the city, or 0 for an
     * unknown city.
     */
    public int getCityTilesCount(String city) {
        HashSet<String> tiles = cityList.get(city);
        if (tiles == null) {
            return 0;
        } else {
            return tiles.size();
        }
    }

    /**
     * Looks up one tile by name in its block's table. Returns null when the row is absent, when
     * the database is unavailable, or when the query throws, which includes a block table that
     * does not exist yet. It is not synchronized, so it can run while downloads are writing.
     */
    public byte[] getTileData(int level, int col, int row) {

        byte[] data = null;

        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            logger.e("MapsOffline#getTileData --> db is null");
        } else {

            String name = TileDatabase.getName(level, col, row);
            String tag = getTable(level, col, row);

            db.beginTransaction();
            Cursor cursor = null;
            try {
                String where = String.format("select data from %s where name='%s';", tag, name);

                cursor = db.rawQuery(where, null);
                // On an empty result moveToFirst leaves the cursor after the last row, which
                // isAfterLast then detects.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    data = cursor.getBlob(0);
                }
                cursor.close();

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                logger.error(e);
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ee) {
                    logger.error(ee);
                }
            }
        }

        return data;
    }

    /**
     * Runs on a worker thread under the instance lock, so no click or response handler can
     * interleave. It stops everything, deletes the database file and swaps in a fresh instance.
     */
    public synchronized void removeAll(final IRemoveAll callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MapsOffline.this) {
                    cancelDownload();
                    showMode = ShowMode.removeAll;

                    // Closing the helper and stopping the queue leave this object unusable. The
                    // new instance below opens its own database and queue.
                    MapsOffline.this.close();
                    mQueue.stop();

                    String path = String.format(Locale.getDefault(), "%s/welralio/maps_data_22", Environment.getExternalStorageDirectory().getAbsolutePath());
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }

                    // The lists are cleared on this old object. The new instance starts with empty
                    // maps and has not loaded tags yet. The callback runs on this worker thread
                    // while the lock is held.
                    inst = new MapsOffline(new Database(mContext), "maps_data_22");
                    tilesList.clear();
                    cityList.clear();
                    callback.onRemoveAllComplete();
                }
            }
        }).start();
    }

    /**
     * Drops one block's table and index entry on a worker thread, then removes it from both maps.
     */
    protected void remove(final int col, final int row) {
        logger.d("MapsOffline#remove --> col:%d row:%d", col, row);

        final String tag = getTable(MAP_LEVEL, col, row);

        // The block being downloaded cannot be deleted, so the click is ignored.
        if (nowLoadDown != null) {
            Pair<String, HashSet<String> > tiles = tilesList.get(tag);
            if (tiles != null && nowLoadDown == tiles.second) {

                return;
            }
        }

        // A second delete request while one is running is dropped, not queued.
        if (nowDetele == null) {

            this.nowDetele = tag;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Errors are printed, and the in-memory entries are removed anyway.
                        dropTable(col, row);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    // nowDetele still equals tag here, because only this thread clears it.
                    Pair<String, HashSet<String> > tiles = tilesList.remove(nowDetele);
                    if (tiles != null) {
                        synchronized (MapsOffline.this) {
                            HashSet<String> tags = cityList.get(tiles.first);
                            if (tags != null) {
                                tags.remove(tag);
                                // Requires a callback set by loadTags or setIMOCallback.
                                mIMOCallback.onCityTilesCountChanged();
                            }
                        }
                    }

                    // Cleared last, so a new delete can start only after this one has finished.
                    nowDetele = null;
                }
            }).start();
        }
    }

    /**
     * Toggle for one block, following the rule below. Starting a block takes two steps: LocateMgnt
     * resolves the block centre to a city asynchronously, and only its callback, under the lock,
     * registers the block and fills the queue.
     */
    protected void download(final int col, final int row) {
        logger.d("MapsOffline#download --> col:%d row:%d", col, row);

        final String tag = getTable(MAP_LEVEL, col, row);

        Pair<String, HashSet<String> > tiles = tilesList.get(tag);
        {
            // Clicking the block being downloaded stops it. Clicking any other block while a
            // download runs does nothing. A block already holding MAX_TILES tiles is never
            // downloaded again.
            if(nowLoadDown != null) {

                if (tiles != null && nowLoadDown == tiles.second) {
                    cancelDownload();
                }
            } else if (tiles != null && tiles.second.size() == MAX_TILES) {
                cancelDownload();
            } else {

                // x and y are 256 times col and row plus half of 256, so the point lies in the
                // middle of the block. For example, col 3, row 5 gives 896, 1408.
                final MapPoint mp = new MapPoint(MapPoint.MODE.MAP, MAP_LEVEL, 256*col + 128, 256*row + 128);
                // progress is already set here although nowLoadDown is still null.
                progress = String.format("正在获取地图位置...");
                LocateMgnt.instance().locateToCity(mp.getLatitude(), mp.getLongitude(), new IMapControl.OnMapLocaleCity() {
                    @Override
                    public void onMapLocaleCity(String city, double lat, double lng) {
                        synchronized (MapsOffline.this) {
                            // Without a city there is no download: progress is reset and a short
                            // toast is shown.
                            if (city == null) {
                                cancelDownload();
                                Toast.makeText(mContext, "获取不到位置信息", Toast.LENGTH_SHORT).show();
                            } else {
                                nowLoadCity = city;

                                Pair<String, HashSet<String> > tiles = tilesList.get(tag);
                                // On a block's first download, this writes its emap_tags row and
                                // table and registers an empty set. A block seen before reuses its
                                // existing set, so tiles already stored are kept.
                                if (tiles == null) {
                                    tiles = new Pair<String, HashSet<String>>(nowLoadCity, new HashSet<String>());
                                    insertTag(col, row, nowLoadCity);
                                    nowLoadDown = new HashSet<>();
                                    tilesList.put(tag, tiles);
                                }

                                HashSet<String> tags = cityList.get(nowLoadCity);
                                if (tags == null) {
                                    tags = new HashSet<>();
                                    cityList.put(nowLoadCity, tags);
                                }
                                // Sets ignore repeats, so restarting a paused block does not count
                                // it twice.
                                tags.add(tag);
                                mIMOCallback.onCityTilesCountChanged();
                                // From here on the block counts as active: getAnimation reports
                                // state 2, and a click on it cancels the download.
                                nowLoadDown = tiles.second;
                                nowLoadPoint = mp;
                                progress = String.format("%s %d/%d", nowLoadCity, nowLoadDown.size(), MapsOffline.MAX_TILES);

                                // Any nodes left over from an earlier block are dropped before
                                // queuing.
                                downDeque.clear();

                                // queue every tile of levels 14..18 inside this block that is not stored yet
                                final int[] kPow2Level = {1, 2, 4, 8, 0x10};
                                // Levels 14 to 18 are queued coarse to fine. Each level adds
                                // kPow2Level[i - MapsOffline.MAP_LEVEL] squared tiles, e.g. 4 x 4 = 16 at level 16.
                                // Tiles already stored are skipped, so a paused block resumes
                                // where it stopped.
                                for (int i = MapsOffline.MAP_LEVEL; i <= MapPoint.MAX_MAP_LEVEL; ++i) {
                                    // c and r are the block's first column and row at level i. For
                                    // example, if mPow2Level[2] is 4, block col 3, row 5 starts at
                                    // 12, 20 at level 16, and the inner loops cover cols 12 to 15
                                    // and rows 20 to 23.
                                    int c = col * (int) MapPoint.mPow2Level[i - MapsOffline.MAP_LEVEL];
                                    int r = row * (int) MapPoint.mPow2Level[i - MapsOffline.MAP_LEVEL];

                                    for (int k = 0; k < kPow2Level[i - MapsOffline.MAP_LEVEL]; ++k) {
                                        for (int j = 0; j < kPow2Level[i - MapsOffline.MAP_LEVEL]; ++j) {
                                            DownNode node = new DownNode();
                                            node.col = c + k;
                                            node.row = r + j;
                                            node.level = i;
                                            // Skipping names already in the set is what lets a
                                            // resumed block fetch only its missing tiles.
                                            if (!nowLoadDown.contains(TileDatabase.getName(node.level, node.col, node.row)))
                                                downDeque.add(node);
                                        }
                                    }
                                }

                                // An empty queue means every tile is already stored, so the
                                // download ends right away.
                                DownNode node = downDeque.peek();
                                if (node != null) {
                                    download(node);
                                } else {
                                    cancelDownload();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * col and row have no key or uniqueness constraint, and dropTable deletes every row that
     * matches a block.
     */
    private void createTagsTable(SQLiteDatabase db) {
        String ctable = "create table if not exists emap_tags ( " +
                "col      int not null," +
                "row      int not null," +
                "city     varchar(64) not null)";

        logger.d("MapsOffline#createTagsTable -> %s", ctable);

        db.execSQL(ctable);
    }

    /**
     * The name primary key rejects a second row for the same tile. SQLiteDatabase.insert reports
     * that conflict by returning -1 instead of throwing. Because of "if not exists", repeated
     * calls do no harm.
     */
    private void createTilesTable(SQLiteDatabase db, String tag) {
        String ctable = "create table if not exists %s ( " +
                "name     varchar(32) primary key, " +
                "data     BLOB not null)";

        logger.d("MapsOffline#createTilesTable -> %s", ctable);

        db.execSQL(String.format(ctable, tag));
    }

    /**
     * Rebuilds tilesList and cityList from emap_tags, then fills each block's name set from its
     * table. A missing block table is created empty so later reads and inserts find it.
     */
    protected void queryAllTags() {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            logger.e("MapsOffline#setTileData --> db is null");
        } else {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select col, row, city from emap_tags;", null);

                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int col = cursor.getInt(0);
                    int row = cursor.getInt(1);
                    String tag = getTable(MAP_LEVEL, col, row);
                    String city = cursor.getString(2);
                    // Each index row gets a fresh empty set; a second row for the same block
                    // replaces the earlier pair.
                    tilesList.put(tag, new Pair<String, HashSet<String>>(city, new HashSet<String>()));

                    HashSet<String> tags = cityList.get(city);
                    if (tags == null) {
                        tags = new HashSet<>();
                        cityList.put(city, tags);
                    }
                    tags.add(tag);
                }
                cursor.close();
                cursor = null;

                // The second pass fills the sets from each block table. An SQLException here rolls
                // back any tables that queryTilesByTag created.
                Set<String> keys = tilesList.keySet();
                for (String key : keys) {
                    Pair<String, HashSet<String> > value = tilesList.get(key);
                    queryTilesByTag(db, key, value.second);
                }

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                logger.error(e);
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ee) {
                    logger.error(ee);
                }
            }
        }
    }

    /**
     * Adds the block's stored tile names to tileses. If sqlite_master has no table by that name,
     * it creates one and leaves the set empty.
     */
    private void queryTilesByTag(SQLiteDatabase db, String tag, Set<String> tileses) {
        Cursor cursor = db.rawQuery(String.format("select count(*) from sqlite_master where type='table' and name='%s';", tag), null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            if (cursor.getInt(0) == 0) {
                logger.e("MapsOffline#queryTilesByTag --> table '%s' is not exits", tag);
                cursor.close();
                createTilesTable(db, tag);
            } else {
                cursor.close();

                cursor = db.rawQuery(String.format("select name from %s", tag), null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    tileses.add(cursor.getString(0));
                }
                cursor.close();
            }
        }
    }

    /**
     * All levels of a block land in the same table, because getTable maps each tile to its
     * MAP_LEVEL block. The table is created first, so a block whose table is missing still gets
     * the row.
     */
    protected void insertTiles(final byte[] data, final int level, final int col, final int row) {
        logger.i("MapsOffline#insertTiles --> begin level:%d col:%d row:%d", level, col, row);

        String name = TileDatabase.getName(level, col, row);
        String tag = getTable(level, col, row);

        logger.d("MapsOffline#insertTiles --> %s %s", name, tag);

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            logger.e("MapsOffline#insertTiles --> db is null");
        } else {
            db.beginTransaction();
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("name", name);
                initialValues.put("data", data);

                createTilesTable(db, tag);

                db.insert(tag, null, initialValues);

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                logger.error(e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ee) {
                    logger.error(ee);
                }
            }
            logger.i("MapsOffline#insertTiles --> end level:%d col:%d row:%d", level, col, row);
        }
    }

    /**
     * Writes the index row and creates the block table in one transaction. If table creation
     * throws, the index row is rolled back too.
     */
    protected void insertTag(int col, int row, String city) {
        logger.i("MapsOffline#insertTag --> begin city:%s col:%d row:%d", city, col, row);

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            logger.e("MapsOffline#insertTag --> db is null");
        } else {
            db.beginTransaction();
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("col", col);
                initialValues.put("row", row);
                initialValues.put("city", city);

                db.insert("emap_tags", null, initialValues);

                createTilesTable(db, getTable(MAP_LEVEL, col, row));

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                logger.error(e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ee) {
                    logger.error(ee);
                }
            }

            logger.i("MapsOffline#insertTag --> end city:%s col:%d row:%d", city, col, row);
        }
    }

    /**
     * Deletes the block's index rows and drops its table together. "drop table" without "if
     * exists" throws when the table is missing, and then the index delete is rolled back as well.
     */
    protected void dropTable(int col, int row) {
        logger.i("MapsOffline#dropTable --> begin col:%d row:%d", col, row);

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            logger.e("MapsOffline#dropTable --> db is null");
        } else {
            db.beginTransaction();
            try {

                String[] args = {Integer.toString(col), Integer.toString(row)};
                db.delete("emap_tags", "col=? and row =?", args);
                db.execSQL(String.format("drop table %s", getTable(MAP_LEVEL, col, row)));

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                logger.error(e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ee) {
                    logger.error(ee);
                }
            }

            logger.i("MapsOffline#dropTable --> end col:%d row:%d", col, row);
        }
    }

    /**
     * Returns to idle: getAnimation stops showing any block as active, and requests tagged with
     * this object are cancelled. Any late response is still ignored by onResponse, because
     * nowLoadDown is null. nowLoadCity and nowLoadPoint keep their values.
     */
    private void cancelDownload() {
        logger.d("MapsOffline#cancelDownload");
        this.progress = null;
        this.nowLoadDown = null;
        downDeque.clear();
        mQueue.cancelAll(this);
    }

    /**
     * Builds the tile URL from the tile's group and the version that TileVersion holds for it,
     * then sends a single image request whose success and error both come back to this object.
     */
    private void download(final DownNode node) {
        String group = TileVersion.getName(node.level, node.col, node.row);
        int version = TileVersion.instance(null).getVersion(group);

        String url = String.format("http://app.maps.example/dest/%s/%d/L%d/%d,%d.jpg",
                group, version, node.level, node.col, node.row);

        // A maximum width and height of 0 ask Volley not to scale. RGB_565 drops alpha and uses
        // half the memory of ARGB_8888.
        ImageRequest imgReq = new ImageRequest(url, this, 0, 0, Bitmap.Config.RGB_565, this);
        imgReq.setTag(this);
        // 5-second timeout with one retry. Volley grows the timeout by the multiplier, so the
        // retry waits 5000 + 5000 × 1.0 = 10000 ms.
        imgReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

        // Emptying the cache first means the request is not answered from a stored copy.
        mQueue.getCache().clear();
        mQueue.add(imgReq);

        logger.d("MapsOffline#download --> %s", url);
    }

    /**
     * Called once removeAll has replaced the instance, on removeAll's worker thread.
     */
    public interface IRemoveAll {
        void onRemoveAllComplete();
    }
}
