/*
 * Map demo that shows SearchFragment's static POI data on a PoiLayer and offers locate, zoom-in
 * and zoom-out buttons. The map view is registered with the MapControl singleton only between
 * onResume and onPause, and all zoom and locate calls go through that singleton. The POI layer is
 * refilled on create and whenever the map stops moving. A locate request runs a loading animation
 * until its callback or any button tap ends it through stopLocate.
 */
package com.cybetia.demo;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.libmap.map2d.IMapView;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.IMapControl;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.layer.PoiLayer;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.search.SearchFragment;

public class TestPoiLayerActivity extends Activity implements View.OnClickListener, IMapView {

	private static Logger logger = Logger.getLogger(TestPoiLayerActivity.class);

	private AnimationDrawable mLocaleAD;
	private ImageView locateImage, zoomInImage, zoomOutImage;
	private MapView mMapView;
	private PoiLayer mPoiLayer;

	/**
	 * True from a locate request until stopLocate; it blocks duplicate requests and makes
	 * stopLocate act only once per request.
	 */
	private boolean isLocating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_poi_layer_activity);

		this.findViewById(R.id.locate).setOnClickListener(this);
		this.findViewById(R.id.zoom_in).setOnClickListener(this);
		this.findViewById(R.id.zoom_out).setOnClickListener(this);

		this.locateImage = (ImageView) findViewById(R.id.locate_image);
		this.zoomInImage = (ImageView) findViewById(R.id.zoom_in_image);
		this.zoomOutImage = (ImageView) findViewById(R.id.zoom_out_image);

		mMapView = (MapView) findViewById(R.id.poi_layer_mapview);
		mPoiLayer = new PoiLayer();
		mMapView.setIMapView(this);
		mMapView.addLayer(mPoiLayer);
		doPoiSearch();
	}

	@Override
	protected void onResume() {
		MapControl.instance().registerMapView(mMapView);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MapControl.instance().unRegisterMapView(mMapView);
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		// Any button tap first ends a pending locate quietly. Result false suppresses the failure
		// toast, and a callback that arrives later finds isLocating false and no longer moves the
		// map.
		stopLocate(false, null);

		switch (v.getId()) {
		case R.id.locate:
			mapLocate();
			break;
		case R.id.zoom_in:
			mapZoomIn();
			break;
		case R.id.zoom_out:
			mapZoomOut();
			break;
		default:
			break;
		}
	}

	private synchronized void mapZoomIn() {
		int level = MapControl.instance().getMapLevel();
		logger.d("TestPoiLayerActivity#mapZoomIn --> %d", level);
		// Steps up one level. Going from MAX-1 to MAX greys out the zoom-in icon; any other step
		// restores the zoom-out icon, since zooming back out is possible again.
		if (level < MapPoint.MAX_MAP_LEVEL) {
			MapControl.instance().toMapLevel(++level);
			if (level == MapPoint.MAX_MAP_LEVEL) {
				zoomInImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_in_disable));
			} else if (level > MapPoint.MIN_MAP_LEVEL || MapControl.instance().getScale() > 1f) {
				zoomOutImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_out));
			}
		}
	}

	private synchronized void mapZoomOut() {
		int level = MapControl.instance().getMapLevel();
		logger.d("TestPoiLayerActivity#mapZoomOut --> %d", level);
		if (level > MapPoint.MIN_MAP_LEVEL) {
			MapControl.instance().toMapLevel(--level);
			// Zoom-out is greyed only at the minimum level when the scale is also below 1.0001;
			// otherwise, since the level is now below the maximum, the zoom-in icon is restored.
			if (level == MapPoint.MIN_MAP_LEVEL && MapControl.instance().getScale() < 1.0001f) {
				zoomOutImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_out_disable));
			} else if (level < MapPoint.MAX_MAP_LEVEL) {
				zoomInImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_in));
			}
		}
	}

	private synchronized void mapLocate() {
		if (!isLocating) {
			isLocating = true;
			// The locate button stays disabled and the loading animation shows until stopLocate
			// resets both; the cast requires common_loading to be an animation drawable.
			findViewById(R.id.locate).setClickable(false);
			locateImage.setImageResource(R.drawable.common_loading);
			mLocaleAD = (AnimationDrawable) locateImage.getDrawable();
			mLocaleAD.start();
			MapControl.instance().mapLocate(new IMapControl.OnMapLocale() {
				@Override
				public void onMapLocale(MapPoint myPoint, PositionBase currentPosition) {
					// A null point counts as failure and produces the toast; a non-null point
					// recenters mMapView on it.
					stopLocate(true, myPoint);
				}
			});
		}
	}

	private synchronized void stopLocate(boolean result, MapPoint p) {
		if (isLocating) {
			isLocating = false;
			mLocaleAD.stop();
			findViewById(R.id.locate).setClickable(true);
			locateImage.setImageResource(R.mipmap.alddw);
			if (p != null) {
				MapControl.instance().moveMapView(mMapView, p);
			} else {
				if (result) {
					Toast.makeText(getBaseContext(), "定位失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onEMapMoving() {
		logger.d("TestPoiLayerActivity#onEMapMoving");
	}

	@Override
	public void onEMapStopMoving() {
		logger.d("TestPoiLayerActivity#onEMapStopMoving");
		// Refills the POI layer with the current static search data each time a map movement ends.
		doPoiSearch();
	}

	@Override
	public void onEMapSingleClick(MapPoint point, MotionEvent motion) {
		logger.d("TestPoiLayerActivity#onEMapSingleClick --> point:%s | motion:%s", point.toString(), motion.toString());
	}

	@Override
	public void onEMapLongPress(MapPoint point, MotionEvent motion) {
		logger.d("TestPoiLayerActivity#onEMapLongPress --> point:%s | motion:%s", point.toString(), motion.toString());
	}

	@Override
	public void onMapLevelScaleChanged() {

	}

	/**
	 * 执行POI查询
	 */
	private void doPoiSearch() {
		mPoiLayer.setData(SearchFragment.mPoiSearchData);
	}
}
