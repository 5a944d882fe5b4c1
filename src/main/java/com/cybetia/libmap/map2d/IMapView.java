package com.cybetia.libmap.map2d;

import android.view.MotionEvent;

/**
 * Events a MapView hands to its owner.
 */
public interface IMapView {
	void onEMapMoving();

	void onEMapStopMoving();

	void onEMapSingleClick(MapPoint point, MotionEvent e);

	void onEMapLongPress(MapPoint point, MotionEvent e);

	void onMapLevelScaleChanged();
}
