/*
 * Declares an asynchronous map search API: place searches by area or keyword, reverse lookup of a
 * coordinate, bus, walking and driving route planning, and label queries. Every method hands its
 * result to a SearchCallBack instead of returning it, so callers must expect the answer later.
 */
package com.cybetia.libmap.search;

import com.cybetia.libmap.search.structs.LabelDetail;
import com.cybetia.libmap.search.structs.Labels;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.libmap.search.structs.PositionDetail;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.libmap.search.structs.RouteWalk;

import java.util.List;

public interface IMapSearch {
    // search
    public void searchAround(String key, PositionBase base, SearchCallBack<List<PositionDetail>> cb);
    public void searchByKey(String key, String cityCode, SearchCallBack<List<PositionDetail>> cb);
    public SearchCallBack<PositionBase> searchPoistion(double lat, double lng, SearchCallBack<PositionBase> cb);
    // navigation
    public void searchRoutes(RouteBus bus, SearchCallBack<List<RouteBus>> cb);
    public void searchRoutes(RouteWalk walk, SearchCallBack<List<RouteWalk>> cb);
    public void searchRoutes(RouteDrive drive, SearchCallBack<List<RouteDrive>> cb);
    // label
    public void searchLabels(SearchCallBack<List<Labels>> cb);
    public void searchLabelDetail(long lid, SearchCallBack<LabelDetail> cb);

    // 通用接口
    interface SearchCallBack<T> {
        /**
         * Receives the result of one search; T is the payload type, such as a list of places or
         * routes.
         */
        public void onSearchCallback(T obj);
    }
}
