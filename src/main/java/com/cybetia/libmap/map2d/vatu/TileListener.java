/*
 * Represents one map tile, given by level, column and row: it builds the tile's download URL,
 * holds the decoded bitmap and draws it. It is both listeners of its own Volley ImageRequest, so a
 * successful response stores the bitmap and writes it as JPEG to the level's TileDatabase, and an
 * error may queue the same URL again. The bitmap is read and written only under the object's
 * monitor, because setBitmap is called from TileManager's loader threads while drawTile runs
 * during drawing. TileManager sets the pause flag to hold a load back until loading is allowed.
 */
package com.cybetia.libmap.map2d.vatu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapView;

import java.io.ByteArrayOutputStream;

public class TileListener implements Response.Listener<Bitmap>, Response.ErrorListener {
	private static final Logger logger = Logger.getLogger(TileListener.class);

    private int col;
    private int row;
    private int level; 
    private String url;
    private int ver;
    private Bitmap bitmap;
    /**
     * Counts error responses; onErrorResponse stops queueing new requests once it reaches 3.
     */
    private int trys = 0;
    
    /**
     * 瓦片请求
     * @param col 列
     * @param row 行
     * @param level 网络等级
     */
    public TileListener(int col, int row, int level){
    	this.col    = col;
    	this.row    = row;
    	this.level 	= level;
    	this.trys   = 0;
    	
    	String gName = TileVersion.getName(level, col, row);
    	// The version is 0 until TileVersion has parsed version.xml with an entry for this group,
    	// and the URL is fixed here, so a later version update does not change an existing
    	// listener.
    	ver = TileVersion.instance(null).getVersion(gName);
    	url = String.format("http://tiles.example/dest/%s/%d/L%d/%d,%d.jpg", gName, ver, level, col, row);
    }
    
    public int getLevel(){
    	return level;
    }
    
    public int getCol(){
    	return col;
    }
    
    public int getRow(){
    	return row;
    }
    
    /**
     * Set when tile loading is not allowed; TileManager.drawTile clears it and starts the load on
     * a later frame.
     */
    private volatile boolean pause = false;
    
    public synchronized boolean isPause(){
    	return pause;
    }
    
    public synchronized void setPause(boolean pause){
    	this.pause = pause;
    }
    
	@Override
	public void onResponse(Bitmap bitmap) {
		logger.i("#onResponse --> url: %s", url);

		synchronized (this) {
			this.bitmap = bitmap;
		}
		
		ByteArrayOutputStream baos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		    byte[] b =  baos.toByteArray();
		    // The bitmap is re-encoded as JPEG at quality 90 and stored under the version from the
		    // URL. The null context works only if TileManager.initialize has already opened this
		    // level.
		    TileDatabase.initialize(null, level).setTileData(ver, b, level, col, row, b.length);
		} catch (Exception e) {
			logger.error(e);
		}finally{
			if(baos!=null) try{baos.close();}catch(Exception e){}
		}		
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		logger.e("#onErrorResponse --> url: %s | %s", url, error.getMessage());

		trys++;
		// Stops when there was no HTTP response at all (such as a timeout), when the server
		// answered 404, or on the third error, so trys values 1 and 2 requeue and 3 ends it: at
		// most three attempts in all.
		if(error.networkResponse==null||404==error.networkResponse.statusCode||trys>=3){//到此为止，不在下载
			return;
		}
		ImageRequest request = new ImageRequest(url, this, 0, 0,
				Bitmap.Config.RGB_565, this);
		// Timeout of 5000 ms, one Volley retry and backoff multiplier 1.0, the same policy that
		// TileManager.loadVaut uses.
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				1, 1.0f));
		TileManager.instance(null).getRequestQueue().add(request);// 添加volley的任务
	}
	
	public String getUrl(){
		return url;
	}
	
	public int getVer(){
		return ver;
	}
	
	public void setBitmap(byte[] data){
		synchronized (this) {
			// decodeByteArray gives null for undecodable data, and drawTile then shows the grey
			// outline.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}
	
	public void drawTile(Canvas canvas, float x, float y, MapView.Type type){
		synchronized (this) {
			// The 256-pixel square serves both as the grey outline when there is no bitmap and as
			// the area of the offline overlay.
			RectF rect = new RectF();
			rect.left  	= x;
			rect.top 	= y;
			rect.right 	= x+256;
			rect.bottom = y+256;
			
			if(bitmap!=null){
				canvas.drawBitmap(bitmap, x, y, TileManager.mMapPaint);
				if(type==MapView.Type.MapOffline){
					MapsOffline.Animation animation = MapsOffline.instance(null).getAnimation(col, row);
					drawMapsOffline(canvas, animation, rect);
				}
				  
			}else{
				canvas.drawRect(rect , TileManager.mPaint);
			}		
		}
	}
	
	private void drawMapsOffline(Canvas canvas, MapsOffline.Animation animation, RectF rect){
		float saveTop     = rect.top;
		
		// The shaded part starts 256*value below the tile top, so a value of 0.5 shades only the
		// lower 128 pixels; the full tile is then outlined.
		rect.top    = saveTop + 256*animation.value;
		canvas.drawRect(rect , TileManager.mMapOfflineBg);
		
		rect.top     = saveTop;
		canvas.drawRect(rect , TileManager.mMapOfflineDiv);
		
		float centerY = (rect.top+rect.bottom)/2;
		float centerX = (rect.left+rect.right)/2;

		float left     = 0;
		float boundary = 0;
		// The delete image's size places and bounds every icon here, including the pause and wait
		// images.
		int W          = MapsOffline.imgDelete.getWidth();
		int H          = MapsOffline.imgDelete.getHeight();
		int imgSize    = Math.max(W, H);
		// States 0 and 1 show a delete icon only in delete mode, state 2 shows the pause icon, and
		// state 4 the rotating wait icon; other states draw no icon.
		if(animation.state==0||animation.state==1){
			if(MapsOffline.instance(null).getShowMode()==MapsOffline.ShowMode.delete){//已下载图 需要画个删除按钮
				left  	   = centerX-W/2;
				boundary   = imgSize/2+8;
				canvas.drawCircle(centerX, centerY, boundary, TileManager.mMapOfflineBg);
				canvas.drawBitmap(MapsOffline.imgDelete, left, centerY-H/2, null);
			}
		}else if(animation.state==2){//暂停
			// Tells drawMapEx, after all tiles are drawn, that a paused tile appeared this frame,
			// so it draws the short progress bar without the locate icon.
			MapsOffline.downIsDraw = true;

			left  		= centerX-W/2;
			boundary 	= imgSize/2+8;
			canvas.drawCircle(centerX, centerY, boundary, TileManager.mMapOfflineBg);
			canvas.drawBitmap(MapsOffline.imgPause, left, centerY-H/2, null);
		}else if(animation.state==4){//下载中
			canvas.save();
			try{
				long currentTime = SystemClock.uptimeMillis() % 10000L;   
				// The millisecond clock is passed to Math.toDegrees as if radians, so the angle
				// moves about 57.3 degrees per millisecond; save and restore confine the rotation
				// to this icon.
				float angle      = (float) Math.toDegrees(currentTime); 
	
				canvas.rotate(angle, centerX, centerY);
					
				left  		= centerX-W/2;
				boundary 	= imgSize/2+8;
				canvas.drawCircle(centerX, centerY, boundary, TileManager.mMapOfflineBg);
				canvas.drawBitmap(MapsOffline.imgWait, left, centerY-H/2, null);
			}catch(Exception e){logger.error(e);}
			canvas.restore();		}
	}
}
