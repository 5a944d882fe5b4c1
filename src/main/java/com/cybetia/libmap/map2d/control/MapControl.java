/*
 * Holds the map state that registered 2D views share: one centre point, a zoom scale clamped to
 * 1–2, and flags that gate moving, zooming, tile loading and tile downloading. Changes to the
 * point, level and scale take pointLock, so readers go through copyPoint or getMapLevel. Locate
 * and city lookups are handed to LocateMgnt and their callbacks adapted; GPS fixes are converted
 * from GCJ-02 to WGS-84 before they are reported. The view list is guarded by its own monitor.
 */
package com.cybetia.libmap.map2d.control;

import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.locate.ILocate;
import com.cybetia.libmap.map2d.locate.ILocation;
import com.cybetia.libmap.map2d.locate.LocateMgnt;
import com.cybetia.libmap.map2d.utils.CoordSysTransform;
import com.cybetia.libmap.map2d.vatu.TileManager;
import com.cybetia.libmap.search.structs.PositionBase;

import java.util.ArrayList;

public class MapControl implements IMapControl {
    //Singleton
    private static final Logger logger = Logger.getLogger(MapControl.class);

    private static MapControl inst = null;
    /**
     * Creates the instance lazily; synchronized so that two first calls at the same time cannot
     * create two instances.
     */
    public static synchronized MapControl instance(){
        if (inst == null) {
            inst = new MapControl();
        }
        return inst;
    }
    protected void MapControl() {

    }

    /**
     * Default centre at level 17 in GPS mode. moveMapView(MapPoint) replaces it, and the offset
     * methods shift it in place.
     */
    private MapPoint point = new MapPoint(MapPoint.MODE.GPS, 17, 30.27986082, 120.15868487);
    private final Object pointLock = new Object();
    /**
     * Pinch scale applied to drag offsets. setScale keeps it in [1, 2] and toMapLevel resets it to
     * 1.
     */
    private volatile float scale = 1f;

    private volatile boolean netEnable = false;

    private ArrayList<MapView> viewList = new ArrayList<MapView>();

    private volatile boolean enableLoadTile = true;
    private volatile boolean enableMapMove = true;
    private volatile boolean enableMapZoom = true;

    protected volatile boolean isWifiNet = false;

    @Override
    public void registerMapView(MapView view) {
        logger.d("MapControl#registerMapView --> %s", view.toString());
        synchronized (viewList) {
            if (!viewList.contains(view))
                viewList.add(view);
        }
    }

    @Override
    public void unRegisterMapView(MapView view) {
        logger.d("MapControl#unRegisterMapView --> %s", String.valueOf(view));
        synchronized (viewList) {
            // A null view removes every registered view.
            if (view == null)
                viewList.clear();
            else
                viewList.remove(view);
        }
    }

    @Override
    public void moveMapView(float offsetx, float offsety) {
        logger.d("MapControl#moveMapView x %.2f y %.2f", offsetx, offsety);
        synchronized (pointLock) {
            // Screen offsets are multiplied by scale before being applied, e.g. a 10 px drag at
            // scale 1.5 passes 15 to setPointOffset. When moving is disabled, the drag is dropped.
            if (enableMapMove)
                //真实的坐标偏移
                point.setPointOffset(scale * offsetx, scale * offsety, true);
        }
    }

    /**
     * Same as moveMapView(float, float), but ignores the enableMapMove flag.
     */
    public void moveMapViewAnyway(float offsetx, float offsety) {
        logger.d("MapControl#moveMapView x %.2f y %.2f", offsetx, offsety);
        synchronized (pointLock) {
            point.setPointOffset(scale * offsetx, scale * offsety, true);
        }
    }

    @Override
    public void moveMapView(MapPoint center) {
        logger.d("MapControl#moveMapView center: %s", center.toString());
        synchronized (pointLock) {
            point = new MapPoint(center);
        }
    }

    @Override
    public synchronized void moveMapView(MapView view, MapPoint center) {
        //view中心设为center
        logger.d("MapControl#moveMapView view:%s center: %s", view.toString(), center.toString());
        // Only delegates to the view; the shared centre point is not changed here.
        view.gpsMove(center);
    }

    @Override
    public void mapLocate(final OnMapLocale callback) {
        logger.d("MapControl#moveMapView");
        LocateMgnt.instance().locateMap2d(new ILocate() {
            @Override
            public void onLocateCallback(PositionBase position) {
                if (position == null) {
                    callback.onMapLocale(null, null);
                } else {
                    synchronized (pointLock) {
                        MapPoint point_new = null;
                        // The fix is treated as GCJ-02 and converted to WGS-84. The position is
                        // updated in place so the callback sees the converted values, and the new
                        // point keeps the current map level.
                        double[] xys = CoordSysTransform.gcj02ToWgs84(position.getLng(), position.getLat());
                        position.setLng(xys[0]);
                        position.setLat(xys[1]);
                        point_new = new MapPoint(MapPoint.MODE.GPS, point.getLevel(), xys[1], xys[0]);
                        // The callback runs while pointLock is held, so it must not wait on
                        // another thread that needs that lock.
                        callback.onMapLocale(point_new, position);
                    }
                }
            }
        });
    }

    @Override
    public void mapCityToLocate(final String city, final OnMapLocaleCity callback) {
        logger.d("MapControl#mapLocateByCityName --> %s", city);
        LocateMgnt.instance().cityToLocate(city, new ILocation() {
            @Override
            public void onLocationByCityName(double lat, double lng) {
                callback.onMapLocaleCity(city, lat, lng);
            }
        });
    }

    @Override
    public void mapLocateToCity(double lat, double lng, OnMapLocaleCity callback) {
        logger.d("MapControl#mapCityByLocate --> lat:%.8f lng:%.8f", lat, lng);
        // The caller's callback is passed straight through to LocateMgnt.
        LocateMgnt.instance().locateToCity(lat, lng, callback);
    }

    @Override
    public MapPoint copyPoint() {
        synchronized (pointLock) {
            return new MapPoint(point);
        }
    }

    @Override
    public void toMapLevel(int level) {
        synchronized (pointLock) {
            int curLevel = point.getLevel();
            logger.d("MapControl#toMapLevel --> %d to %d", curLevel, level);
            // A zoom out by exactly one level (e.g. 17 to 16) is applied only while the scale is
            // below 1.1. Any other level change is always applied, and the scale returns to 1 in
            // every case.
            if (curLevel == level + 1) {
                if(scale < 1.1f){
                    point.toLevel(level);
                }
            } else {
                point.toLevel(level);
            }
            scale = 1f;
        }
    }

    @Override
    public int getMapLevel() {
        synchronized (pointLock) {
            return point.getLevel();
        }
    }

    @Override
    public void setScale(float scale) {
        logger.d("MapControl#setScale scale %.3f", scale);
        synchronized (pointLock) {
            // Clamps to [1, 2]: 0.8 becomes 1, 2.5 becomes 2, and 1.4 stays 1.4.
            if(scale < 1f)
                this.scale = 1f;
            else if (scale > 2f)
                this.scale = 2f;
            else
                this.scale = scale;
        }
    }

    @Override
    public synchronized void enableMapMove(boolean enable) {
        enableMapMove = enable;
    }

    @Override
    public synchronized boolean isCanMapMove() {
        return enableMapMove;
    }

    @Override
    public synchronized void enableMapZoom(boolean enable) {
        enableMapZoom = enable;
    }

    @Override
    public synchronized boolean isCanMapZoom() {
        return enableMapZoom;
    }

    public float getScale() {
        synchronized (pointLock) {
            return scale;
        }
    }

    public synchronized void setNetEnable(boolean enable) {
        logger.d("MapControl#setNetEnable %s", enable ? "true" : "false");
        netEnable = enable;
    }

    public synchronized void setEnableLoadTile(boolean enable) {
        logger.d("MapControl#setEnableLoadTile %s", enable ? "true" : "false");
        enableLoadTile = enable;
        // Turning loading off also drops tile requests that are already queued.
        if (!enableLoadTile)
            TileManager.instance(null).removeAllTileRequest();
    }

    public synchronized void setWifiNet(boolean is) {
        logger.d("MapControl#setWifiNet %s", is ? "true" : "false");
        isWifiNet = is;
    }

    /**
     * Downloading needs the network flag on, plus either Wi-Fi or the Wi-Fi-only setting off. For
     * example, on mobile data with isWifiAutoDown true it returns false.
     */
    public boolean isCanDownTile() {
        return netEnable && (isWifiNet || !MapManager.instance(null).getMapSettings().isWifiAutoDown());
    }
    public synchronized boolean isCanLoadTile() {
        return enableLoadTile;
    }
}
