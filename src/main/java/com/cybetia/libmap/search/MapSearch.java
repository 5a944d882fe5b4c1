/*
 * Implements the search API as a lazily created singleton that delegates each request to a new
 * helper object: POI searches to LBSPoiSearch, coordinate lookup to LBSGeocodeSearch, and route
 * planning to LeadorNavigation. A fresh helper per call keeps concurrent searches from sharing the
 * helpers' stored queries and callbacks. The Android context comes from MapManager.
 */
package com.cybetia.libmap.search;

import com.amap.api.services.core.LatLonPoint;
import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.utils.CoordSysTransform;
import com.cybetia.libmap.search.structs.LabelDetail;
import com.cybetia.libmap.search.structs.Labels;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.libmap.search.structs.PositionDetail;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.libmap.search.structs.RouteWalk;

import java.util.List;

public class MapSearch implements IMapSearch {
    private static Logger logger = Logger.getLogger(MapSearch.class);

    private static MapSearch inst= null;
    /**
     * Synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public static synchronized MapSearch instance() {
        if (inst == null) {
            inst = new MapSearch();
        }
        return inst;
    }

    @Override
    public void searchAround(String key, PositionBase base, SearchCallBack<List<PositionDetail>> cb) {
        logger.d("MapSearch#searchAround --> %s %s %.8f %.8f", key, base.getCity(), base.getLat(), base.getLng());
	    // The caller's position is WGS-84 while AMap expects GCJ-02, and the converted array is
	    // longitude then latitude, hence the swapped indices for LatLonPoint.
	    double[] gcj02xy = CoordSysTransform.wgs84ToGcj02(base.getLng(), base.getLat());
        LatLonPoint center = new LatLonPoint(gcj02xy[1], gcj02xy[0]);
        LBSPoiSearch search = new LBSPoiSearch(MapManager.instance(null).getContext(), cb);
        // Page 0, restricted to the base's city, within 4000 meters of center.
        search.doAroundSearchQuery(0, key, base.getCity(), 4000, center);
    }

    @Override
    public void searchByKey(String key, String cityCode, SearchCallBack<List<PositionDetail>> cb) {
        logger.d("MapSearch#searchByKey --> %s %s", key, cityCode);
        LBSPoiSearch search = new LBSPoiSearch(MapManager.instance(null).getContext(), cb);
        search.doKeyWordSearchQuery(0, key, cityCode);
    }

    @Override
    public SearchCallBack<PositionBase> searchPoistion(double lat, double lng, SearchCallBack<PositionBase> cb) {

        logger.d("MapSearch#searchPoistion --> %.8f %.8f", lat, lng);
        LBSGeocodeSearch lbsSearch = new LBSGeocodeSearch(MapManager.instance(null).getContext());
        // The coordinates go to the geocoder as given, with no datum conversion.
        lbsSearch.getAddress(new LatLonPoint(lat, lng), cb);
        // Returns the same callback it was given; the address itself arrives through it later.
        return cb;
    }

    @Override
    public void searchRoutes(RouteBus bus, SearchCallBack<List<RouteBus>> cb) {
        LeadorNavigation leadorNavigation = new  LeadorNavigation();
        leadorNavigation.queryBus(bus, cb);
    }

    @Override
    public void searchRoutes(RouteWalk walk, SearchCallBack<List<RouteWalk>> cb) {
        LeadorNavigation leadorNavigation = new  LeadorNavigation();
        leadorNavigation.queryWalking(walk, cb);
    }

    @Override
    public void searchRoutes(RouteDrive drive, SearchCallBack<List<RouteDrive>> cb) {
        LeadorNavigation leadorNavigation = new  LeadorNavigation();
        leadorNavigation.queryDriving(drive, cb);
    }

    @Override
    public void searchLabels(SearchCallBack<List<Labels>> cb) {
        logger.d("MapSearch#searchLabels");
    }

    @Override
    public void searchLabelDetail(long lid, SearchCallBack<LabelDetail> cb) {
        logger.d("MapSearch#searchLabelDetail --> %d", lid);
    }
}
