/*
 * Stores the map camera's final target in activity.targetLatLng each time a camera move finishes.
 * Updates during the move are ignored, so the field changes only when the move ends.
 */
package com.welralio;

import com.valvaria.mapsdk.map.OnCameraChangeListener;
import com.amap.api.maps.model.CameraPosition;

final class CameraChangeListener implements OnCameraChangeListener {
    final MainActivity activity;

    CameraChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        activity.targetLatLng = cameraPosition.target;
    }
}
