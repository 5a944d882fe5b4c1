package com.welralio.Util;

import com.welralio.Util.functional.Consumer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Hands the position of the first match of an address search to the callback. A failed search
 * or one without matches does not call it.
 */
final class GeocodeAddressListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final Consumer<LatLonPoint> callback;

    GeocodeAddressListener(Consumer<LatLonPoint> callback) {
        this.callback = callback;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null
                && result.getGeocodeAddressList() != null && !result.getGeocodeAddressList().isEmpty()) {
            callback.consume(result.getGeocodeAddressList().get(0).getLatLonPoint());
        }
    }
}
