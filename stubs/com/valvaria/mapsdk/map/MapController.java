// Stand-in for the map SDK's MapController: markers and camera moves on the AMap of one map view.
package com.valvaria.mapsdk.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapController {

    private final AMap map;

    public MapController(MapView mapView) {
        this.map = mapView.getMap();
    }

    public Marker addMarker(MarkerOptions options) {
        return map.addMarker(options);
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
    }
}
