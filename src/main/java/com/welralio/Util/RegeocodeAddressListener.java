/*
 * Adapter for the map SDK's geocode listener that handles only reverse geocoding (point to
 * address) and passes the RegeocodeAddress to the callback; forward-search results are ignored.
 */
package com.welralio.Util;

import com.welralio.Util.functional.Consumer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Hands a point's whole address to the callback. A failed search does not call it.
 */
final class RegeocodeAddressListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final Consumer<RegeocodeAddress> callback;

    RegeocodeAddressListener(Consumer<RegeocodeAddress> callback) {
        this.callback = callback;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Besides a failed code, a successful result that has no address object is also dropped
        // without calling the callback.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
            callback.consume(result.getRegeocodeAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }
}
