/*
 * Draws the tile grid of a map view and keeps one TileListener per visible tile, which it fills
 * from the level's cache database, the offline package or the network. Each frame, drawMap or
 * drawMapEx clears the set of visible names, calls drawTile for every grid cell to draw known
 * tiles and create and load new ones, then checkTileList drops listeners that were not drawn. The
 * listener map and the visible set are guarded by mTilelist; loads run on their own threads and
 * look the tile up again before using it. instance must first get a real context, and initialize
 * then opens the level databases and listens for connectivity changes.
 */
package com.cybetia.libmap.map2d.vatu;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.valvaria.libutils.net.NetworkConnectChanged;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TileManager {
	private static final Logger logger = Logger.getLogger(TileManager.class);

	private Context mContext;
	public static Paint mPaint              = new Paint();	
	public static Paint mMapPaint           = new Paint();
	public static Paint mMapOfflineBg       = new Paint();
	public static Paint mMapOfflineDiv      = new Paint();
	public static Paint mMapOfflinePause    = new Paint();
	public static Paint mMapOfflineDoing    = new Paint();	
	public static Paint mMapOfflineText     = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint mMapOfflineBar      = new Paint();
	
	/**
	 * Only the first call sets up the shared paints and builds the manager; later calls ignore the
	 * argument, so the first caller must pass a context because the constructor builds the Volley
	 * queue from it.
	 */
	public static synchronized TileManager instance(Context context){
		if (inst == null) {
			mPaint.setColor(Color.GRAY);
			mPaint.setStyle(Paint.Style.STROKE);
			
			mMapPaint.setDither(true);
			
			String cBg    = "#720F0F0F".replace("#", "");
			// The ARGB hex is parsed as a long and narrowed with intValue because values with the
			// top bit set are above Integer range and would make Integer.parseInt throw.
			int nCol      = Long.valueOf(cBg, 16).intValue();
			mMapOfflineBg.setColor(nCol);
			mMapOfflineBg.setAntiAlias(true);
			mMapOfflineBg.setStyle(Paint.Style.FILL);
			
			String cDiv   = "#FF2ECC71".replace("#", "");
			nCol          =Long.valueOf(cDiv, 16).intValue();
			mMapOfflineDiv.setColor(nCol);
			mMapOfflineDiv.setStrokeWidth(1.5f);
			mMapOfflineDiv.setAntiAlias(true);
			mMapOfflineDiv.setStyle(Paint.Style.STROKE);
			
			String cPause = "#903498DB".replace("#", "");
			nCol          = Long.valueOf(cPause, 16).intValue();
			mMapOfflinePause.setColor(nCol);
			mMapOfflinePause.setAntiAlias(true);
			mMapOfflinePause.setStyle(Paint.Style.FILL);
			
			String cDoing = "#90E67E22".replace("#", "");
			nCol          = Long.valueOf(cDoing, 16).intValue();
			mMapOfflineDoing.setColor(nCol);
			mMapOfflineDoing.setAntiAlias(true);
			mMapOfflineDoing.setStyle(Paint.Style.FILL);
		
			String cTxt   = "#FFF0F0F0".replace("#", "");
			nCol          = Long.valueOf(cTxt, 16).intValue();
			mMapOfflineText.setColor(nCol);
			mMapOfflineText.setTextSize(17);
			mMapOfflineText.setAntiAlias(true);
			
			String cBar   = "#F0222222".replace("#", "");
			nCol          = Long.valueOf(cBar, 16).intValue();
			mMapOfflineBar.setColor(nCol);
			mMapOfflineBar.setAntiAlias(true);
			mMapOfflineBar.setStyle(Paint.Style.FILL);
			
			inst = new TileManager(context);
		}

		return inst;
	}
	
	private static TileManager inst = null;
	public RequestQueue getRequestQueue(){ return mQueue; };
	private RequestQueue mQueue;// 请求队列控制端
	/**
	 * mTilelist is the lock for both maps; mKeys is only touched while it is held.
	 */
	private final HashMap<String, TileListener> mTilelist = new HashMap<String, TileListener>();//瓦图请求
	private Set<String> mKeys = new HashSet<String>();//屏幕内
	
	protected TileManager(Context context){
		mContext = context;
		mQueue = Volley.newRequestQueue(context, new com.android.volley.toolbox.HurlStack(com.valvaria.libutils.net.ServerOrigin.REWRITER));
	}
	
	
	public void initialize(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);       
	    mContext.registerReceiver(new NetworkConnectChanged(new NetworkConnectChanged.CallBack() {
	        @Override
	        public void netStateChanged(NetworkInfo.State state) {
	            NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	            // Net is enabled only in the CONNECTED state; the WiFi flag also needs an active
	            // network of WiFi type.
	            MapControl.instance().setNetEnable(state == NetworkInfo.State.CONNECTED);
	            MapControl.instance().setWifiNet(info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
	        }
	    }), filter);
	    
	    //初始化缓存 11至18
	    for(int i=11;i<19;i++) {
	    	TileDatabase.initialize(mContext, i);
	    };
	}
	
	public void drawMap(Canvas canvas, int level, int pcol, int prow, int x, int y){
		// The loops run 0 to colNum inclusive, so a 1080-pixel-wide canvas gives 1080/256+2 = 6
		// and seven columns, covering the width plus partial tiles at the edges.
		int colNum = canvas.getWidth()/256+2;
		int rowNum = canvas.getHeight()/256+2;
		
		synchronized (mTilelist) {
			// Rebuilt every frame; checkTileList then drops tiles that were not drawn.
			mKeys.clear();			
			for(int i=0; i<=colNum; i++){
				for(int j=0; j<=rowNum; j++){
					drawTile(canvas, i, j, level, pcol, prow, x, y, MapView.Type.Normal);
				}
			}	
			checkTileList();
		}
	}
	
	public void drawMapEx(Canvas canvas, int level, int pcol, int prow, int x, int y, MapView.Type type) {
		int colNum = canvas.getWidth()/256+2;
		int rowNum = canvas.getHeight()/256+2;
		
		synchronized (mTilelist) {
			mKeys.clear();
			// Cleared each frame so that only tiles drawn in this frame can set it.
			MapsOffline.downIsDraw = false;
			
			for(int i=0; i<=colNum; i++){
				for(int j=0; j<=rowNum; j++){
					drawTile(canvas, i, j, level, pcol, prow, x, y, type);
				}
			}
			if(type==MapView.Type.MapOffline&&MapsOffline.instance(mContext).getShowMode()==MapsOffline.ShowMode.download){
				String progress = MapsOffline.instance(mContext).getProgress();//进度
				if(progress!=null){
					RectF rect = new RectF();
					// The bar starts half a canvas height above and half a width left of the
					// origin; it is 30 pixels tall with text at +22 when a paused tile was drawn,
					// otherwise 60 pixels with text at +38 and the locate image.
					rect.top   = 0-canvas.getHeight()/2;
					rect.bottom= rect.top+30;
					rect.left  = 0-canvas.getWidth()/2;
					rect.right = canvas.getWidth();
					
					if(MapsOffline.downIsDraw){
						canvas.drawRect(rect, mMapOfflineBar);
						canvas.drawText(progress, rect.left+20, rect.top+22, mMapOfflineText);
					}else{
						rect.bottom = rect.top + 60;
						canvas.drawRect(rect, mMapOfflineBar);
						canvas.drawText(progress, rect.left+20, rect.top+38, mMapOfflineText);			
						canvas.drawBitmap(MapsOffline.imgLocate, canvas.getWidth()/2-52, rect.top+14, null);
					}
				}
			}			
			checkTileList();
		}
	}
	
	/**
	 * Called with mTilelist held. A new tile gets a listener at once and is loaded now or marked
	 * paused.
	 */
	private void drawTile(Canvas canvas, int col, int row, int level, int pcol, int prow, int x, int y, MapView.Type type){
		//"L13_X2_Y3"
		String name = TileDatabase.getName(level, pcol+col, prow+row);
		// Recorded before anything else so checkTileList keeps this tile.
		mKeys.add(name);
		TileListener tile = mTilelist.get(name);
		if(tile!=null){
			// Tile origin is col*256+x; for col 2 and x = -40 the tile is drawn at 472.
			tile.drawTile(canvas, col*256+x, row*256+y, type);
			// A tile paused when first seen is loaded on the first later frame in which loading is
			// allowed.
			if(tile.isPause()&&MapControl.instance().isCanLoadTile()){
				tile.setPause(false);
				loadVaut(tile, name, level);
			}
		}else{
			tile =  new TileListener(pcol+col, prow+row, level);
			// Put in the map before loading starts so that loadVaut's look-up finds it.
			mTilelist.put(name, tile);
			if(MapControl.instance().isCanLoadTile()){//可以加载瓦图
				loadVaut(tile, name, level);
			}else{//禁止加载瓦图
				tile.setPause(true);
				logger.d("TileManager#drawTile --> enableLoadTile is false");
			}
		}		
	}
	
	/**
	 * Loads on a new thread. The tile is looked up again because checkTileList may have removed it
	 * meanwhile.
	 */
	private void loadVaut(final TileListener tile, final String name, final int level){
		logger.d("TileManager#loadVaut --> %s %d", name, level);
		new Thread(new Runnable() {
			@Override
			public void run() {
				TileListener tileLoad;
				synchronized (mTilelist) {//再次检查 tile是否存在
					tileLoad = mTilelist.get(name);
				}
				if(tileLoad!=null){
					TileDatabase db = TileDatabase.initialize(mContext, level);
					// -1 accepts any cached version. Order of sources: local cache, then the
					// offline package (levels from MAP_LEVEL up), then the network if allowed.
					byte[] tiledata = db.getTileData(name, -1);
					// The offline package is tried only for levels from MAP_LEVEL up and only
					// after the cache missed.
					if(tiledata==null && level >= MapsOffline.MAP_LEVEL) tiledata = MapsOffline.instance(mContext).getTileData(level, tile.getCol(), tile.getRow());
					if(tiledata!=null){	
						tileLoad.setBitmap(tiledata);
					}else{
						if(MapControl.instance().isCanDownTile()){//可以下载瓦图
							if(tileLoad.getUrl()!=null){
								// tileLoad is both listeners, so a downloaded bitmap goes to
								// TileListener.onResponse, which shows and caches it.
								ImageRequest request = new ImageRequest(tileLoad.getUrl(), tileLoad, 0, 0,
														Bitmap.Config.RGB_565, tileLoad);
								request.setRetryPolicy(new DefaultRetryPolicy(5000,
														1, 1.0f));
								getRequestQueue().add(request);// 添加volley的任务
							}else{
								logger.w("TileManager#drawTile -->url is not ready.");
							}
						}else{//禁止下载瓦图
							logger.i("TileManager#drawTile --> Download behavior is not allowed.");
						}
					}	
				}
			}
		}).start();	
	}
	
	/**
	 * Caller must hold mTilelist. Keys are collected first, then removed, so the key set is not
	 * changed during iteration.
	 */
	private void checkTileList(){
		Set<String> keys = mTilelist.keySet();
		Set<String> remKeys = new HashSet<String>();
		for(String key : keys){
			if(!mKeys.contains(key))remKeys.add(key);
		}
		
		// A removed tile is no longer drawn, and a loader thread started for it skips loading when
		// it finds the name missing.
		for(String remKey : remKeys){
			TileListener tile = mTilelist.remove(remKey);
			mQueue.cancelAll(tile);
		}
	}
	
	public void removeAllTileRequest(){
		// The filter accepts every request, so this cancels all requests in the shared queue,
		// including retries queued by TileListener and TileVersion's version request.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

}
