/*
 * Declares the map controller contract. Views register to share one map centre, which callers move
 * by screen offsets or to a new point, zoom by level and scale, and read through copies. Location
 * and city lookups report back asynchronously through the two nested callback interfaces.
 */
package com.cybetia.libmap.map2d.control;

import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.search.structs.PositionBase;

public interface IMapControl {
    public void registerMapView(MapView view);
    public void unRegisterMapView(MapView view);

    public void moveMapView(float offsetx, float offsety);
    public void moveMapView(MapPoint center);
    public void moveMapView(MapView view, MapPoint center);

    public void mapLocate(OnMapLocale callback);
    public void mapCityToLocate(String cityName, OnMapLocaleCity callback);
    public void mapLocateToCity(double lat, double lng, OnMapLocaleCity callback);

    public MapPoint copyPoint();

    public void toMapLevel(int level);
    public int getMapLevel();

    public void setScale(float scale);

    public void enableMapMove(boolean enable);
    public boolean isCanMapMove();
    public void enableMapZoom(boolean enable);
    public boolean isCanMapZoom();

    /**
     * MapControl's implementation passes null for both arguments when no position was found.
     */
    public interface OnMapLocale {
        public void onMapLocale(MapPoint point, PositionBase position);
    }

    public interface OnMapLocaleCity {
        public void onMapLocaleCity(String cityName, double lat, double lng);
    }

}
