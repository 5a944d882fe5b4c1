/*
 * Reverse-geocoding listener that reduces the address to one short title string for the callback;
 * forward-geocoding results are ignored.
 */
package com.welralio.Util;

import com.welralio.Util.functional.Consumer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Hands a point's name to the callback: the first area of interest's name, else the formatted
 * address. A failed search does not call it.
 */
final class RegeocodeTitleListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final Consumer<String> callback;

    RegeocodeTitleListener(Consumer<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The conditions run left to right, so result is null-checked before its address is read.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress address = result.getRegeocodeAddress();
        // Both a null and an empty AOI list fall back to the formatted address, and the isEmpty
        // check keeps get(0) from throwing on an empty list.
        if (address.getAois() != null && !address.getAois().isEmpty()) {
            callback.consume(address.getAois().get(0).getAoiName());
        } else {
            callback.consume(address.getFormatAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }
}
