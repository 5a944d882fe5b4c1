/*
 * Renders the map around the shared centre and scale held by the MapControl singleton, and turns
 * touch gestures into changes of them. onDraw moves the canvas origin to the view's middle and
 * scales it. It draws tiles through TileManager, starting from the tile under the top-left corner,
 * then each ready layer, and reschedules itself every 40 ms while shown. Scrolls pan the centre;
 * pinches feed changeScale, which switches level when the scale leaves 1..2 within the level
 * limits. Taps and long presses reach the IMapView with the map point under the finger.
 */
package com.cybetia.libmap.map2d;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.layer.BaseLayer;
import com.cybetia.libmap.map2d.vatu.MapsOffline;
import com.cybetia.libmap.map2d.vatu.TileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: draws the tiles around MapControl's centre, then its layers, and turns touches into
 * pans, zooms and events for its IMapView. Redraws itself while shown.
 */
public class MapView extends View {

	public enum Type {
		Normal, MapOffline
	}

	private static final long FRAME_DELAY = 40;

	/**
	 * Locked in both addLayer and onDraw so adding a layer never overlaps the draw loop's
	 * iteration.
	 */
	private final List<BaseLayer> mLayers = new ArrayList<BaseLayer>();
	private IMapView mIMapView;
	private Type mType = Type.Normal;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * True from the first scroll of a gesture until the finger lifts or the gesture is cancelled;
	 * keeps onEMapMoving and onEMapStopMoving paired.
	 */
	private boolean mMoving = false;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void addLayer(BaseLayer layer) {
		synchronized (mLayers) {
			mLayers.add(layer);
		}
	}

	public void setIMapView(IMapView iMapView) {
		this.mIMapView = iMapView;
	}

	public void setType(Type type) {
		this.mType = type;
	}

	/**
	 * Centres the map on point, at the map's current level.
	 */
	public void gpsMove(MapPoint point) {
		// Works on a copy so the caller's point keeps its level; toLevel scales x and y by 2^(map
		// level - point level).
		MapPoint center = new MapPoint(point);
		center.toLevel(MapControl.instance().getMapLevel());
		MapControl.instance().moveMapView(center);
		postInvalidate();
		if (mIMapView != null) {
			// Posted, so the owner hears the stop event on the UI thread after this call returns.
			post(new Runnable() {
				@Override
				public void run() {
					mIMapView.onEMapStopMoving();
				}
			});
		}
	}

	/**
	 * Adds delta to the scale; past 2 the map goes one level in, below 1 one level out.
	 */
	public void changeScale(float delta) {
		MapControl control = MapControl.instance();
		// With zooming disabled nothing changes and no event is sent.
		if (!control.isCanMapZoom())
			return;
		float scale = control.getScale() + delta;
		int level = control.getMapLevel();
		// One level in doubles pixel coordinates, so the scale is halved to keep the same look;
		// e.g. 1.9 + 0.3 = 2.2 at level 13 becomes level 14 at scale 1.1.
		if (scale > 2f && level < MapPoint.MAX_MAP_LEVEL) {
			control.toMapLevel(level + 1);
			control.setScale(scale / 2);
		} else if (scale < 1f && level > MapPoint.MIN_MAP_LEVEL) {
			// E.g. 1.0 - 0.2 = 0.8 at level 14 ends as level 13 at scale 1.6, after first setting
			// 1.0.
			control.setScale(1f);
			control.toMapLevel(level - 1);
			control.setScale(scale * 2);
		} else {
			// At the level limits the sum is stored as is, so the scale may exceed 2 at level 18
			// or drop below 1 at level 11.
			control.setScale(scale);
		}
		invalidate();
		if (mIMapView != null)
			mIMapView.onMapLevelScaleChanged();
	}

	/**
	 * The map point under a view position.
	 */
	public MapPoint getMapPoint(float vx, float vy) {
		// The offset from the view centre is divided by the scale; e.g. a tap 100 px right of
		// centre at scale 2 is 50 map pixels right of the centre point.
		MapPoint point = MapControl.instance().copyPoint();
		float scale = MapControl.instance().getScale();
		point.setPointOffset((vx - getWidth() / 2f) / scale, (vy - getHeight() / 2f) / scale, false);
		return point;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MapPoint center = MapControl.instance().copyPoint();
		float scale = MapControl.instance().getScale();
		int level = center.getLevel();
		int cx = center.getXInt();
		int cy = center.getYInt();
		int w = getWidth();
		int h = getHeight();

		canvas.save();
		canvas.translate(w / 2f, h / 2f);
		canvas.save();
		canvas.scale(scale, scale);
		// Column and row of the tile under the view's top-left corner; e.g. cx 1000, width 720,
		// scale 1: (1000 - 360) / 256 = 2.5, floor 2.
		int pcol = (int) Math.floor((cx - w / 2f / scale) / 256);
		int prow = (int) Math.floor((cy - h / 2f / scale) / 256);
		// That tile's top-left relative to the centre in the scaled canvas, e.g. 2 * 256 - 1000 =
		// -488.
		int x = pcol * 256 - cx;
		int y = prow * 256 - cy;
		if (mType == Type.Normal)
			TileManager.instance(null).drawMap(canvas, level, pcol, prow, x, y);
		else
			TileManager.instance(null).drawMapEx(canvas, level, pcol, prow, x, y, mType);
		// Undoes only the scale; layers draw with the origin at the view centre and apply the
		// scale themselves.
		canvas.restore();
		synchronized (mLayers) {
			for (BaseLayer layer : mLayers) {
				if (layer.isReady())
					layer.onDrawLayer(canvas, cx, cy, level, scale);
			}
		}
		canvas.restore();
		// A self-scheduling redraw loop; it stops while the view is hidden and restarts when
		// something invalidates it again.
		if (isShown())
			postInvalidateDelayed(FRAME_DELAY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event; returning true below keeps the rest of the gesture
		// coming to this view.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Only ends a move that a scroll started, so plain taps send no stop event.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mMoving) {
			mMoving = false;
			if (mIMapView != null)
				mIMapView.onEMapStopMoving();
		}
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scrolls during a pinch are ignored, as are all scrolls while moving is disabled.
			if (mScaleDetector.isInProgress() || !MapControl.instance().isCanMapMove())
				return false;
			if (!mMoving) {
				mMoving = true;
				if (mIMapView != null)
					mIMapView.onEMapMoving();
			}
			// moveMapView multiplies by the scale; a screen pixel is 1/scale map pixels.
			float scale = MapControl.instance().getScale();
			// The distances are negated so the map follows the finger; e.g. a 40 px drag at scale
			// 2 passes -10, which moveMapView turns into -20 map pixels, which is 40 / 2.
			MapControl.instance().moveMapView(-distanceX / (scale * scale), -distanceY / (scale * scale));
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mType == Type.MapOffline) {
				// Offline maps: a tap acts on the level-14 block under it (y picks the progress bar).
				MapPoint block = getMapPoint(e.getX(), e.getY());
				// E.g. a point at level 16 is divided by 4 here; dividing by 256 then gives the
				// block's column and row.
				block.toLevel(MapsOffline.MAP_LEVEL);
				MapsOffline.instance(null).onClickTile(block.getXInt() / 256, block.getYInt() / 256, (int) e.getY());
			}
			// The listener gets a fresh point at the map's level, not the one moved to the offline
			// level.
			if (mIMapView != null)
				mIMapView.onEMapSingleClick(getMapPoint(e.getX(), e.getY()), e);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mIMapView != null)
				mIMapView.onEMapLongPress(getMapPoint(e.getX(), e.getY()), e);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Turns the pinch factor into an additive delta so the scale becomes scale * factor;
			// e.g. scale 1.5 with factor 1.2 adds 0.3, giving 1.8.
			changeScale(MapControl.instance().getScale() * (detector.getScaleFactor() - 1));
			return true;
		}
	}
}
