/*
 * Map layer that draws one bitmap marker, loaded from the map assets, at a point that can be
 * changed, and recomputes its screen position on every layer draw.
 */
package com.cybetia.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cybetia.libmap.MapManager;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.layer.BaseLayer;

public class IndexLayer extends BaseLayer {

	private Paint paint = null;
	private Bitmap indexBit = null;
	/**
	 * Starts at a fixed GPS point at level 17 until setPoint replaces it.
	 */
	private MapPoint point = new MapPoint(MapPoint.MODE.GPS, 17, 30.27986082, 120.15868487);

	public IndexLayer() {
		paint = new Paint();
		paint.setStrokeWidth(10);
		paint.setColor(Color.RED);
		paint.setTextSize(30);

		MapAssetManager mapAssetManager = new MapAssetManager(MapManager.instance(null).getContext());
		indexBit = mapAssetManager.getBmpFromAsset("address_index.png");
	}

	@Override
	public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float mapScale) {
		// Converts map coordinates to screen coordinates relative to the view origin: point x
		// 1000, origin 900 and scale 2 give 200, and the bitmap's top-left corner lands there.
		float x = (point.getXInt() - x_origin) * mapScale;
		float y = (point.getYInt() - y_origin) * mapScale;
		canvas.drawBitmap(indexBit, x, y, paint);
	}

	public void setPoint(MapPoint point) {
		this.point = point;
	}

}
