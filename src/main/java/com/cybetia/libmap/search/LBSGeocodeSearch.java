/*
 * Turns a latitude/longitude point into a postal-style address through the AMap reverse geocoder.
 * The constructor registers the object as the geocoder's listener, getAddress stores the caller's
 * callback and starts an asynchronous query, and onRegeocodeSearched later copies the address
 * fields into a PositionDetail and passes it to that stored callback.
 */
package com.cybetia.libmap.search;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.libmap.search.structs.PositionDetail;

public class LBSGeocodeSearch implements  GeocodeSearch.OnGeocodeSearchListener {
    private static Logger logger = Logger.getLogger(LBSGeocodeSearch.class);

    private IMapSearch.SearchCallBack<PositionBase> callBack;
    private GeocodeSearch geocoderSearch;

    public LBSGeocodeSearch(Context context) {
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Only one callback is held, so calling again before the earlier reply arrives makes both
     * replies go to the newest callback.
     */
    public void getAddress(LatLonPoint latLng, IMapSearch.SearchCallBack<PositionBase> cb) {
        callBack = cb;
        // Looks within 10 meters of the point and declares the point as GPS coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLng, 10, "gps");
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 响应逆地理编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Stays null when the result code is not success or the result has no address, so the
        // callback then receives null.
        PositionBase posDetail = null;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress resp = result.getRegeocodeAddress();
                RegeocodeQuery req = result.getRegeocodeQuery();
                posDetail = new PositionDetail();
                // Latitude and longitude come from the query point, not from the address, so they
                // echo what was asked.
                posDetail.setLat(req.getPoint().getLatitude());
                posDetail.setLng(req.getPoint().getLongitude());
                posDetail.setName(result.getRegeocodeAddress().getBuilding());
                posDetail.setTownShip(resp.getTownship());
                posDetail.setNeighborhood(resp.getNeighborhood());
                posDetail.setCity(resp.getCity());
                posDetail.setCityCode(resp.getCityCode());
                posDetail.setProvince(resp.getProvince());
                posDetail.setAddress(result.getRegeocodeAddress().getFormatAddress());
            }
        }
        if (callBack != null) {
            callBack.onSearchCallback(posDetail);
        }
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }
}
