/*
 * Wraps AMap helpers: distances between points or from the saved location in the loc_lat and
 * loc_lng float preferences, readable distance labels, conversions between LatLng, LatLonPoint,
 * markers and the app's PoiItem, and asynchronous geocoding whose results go to the given Consumer
 * through listener classes.
 */
package com.welralio.Util;

import android.content.Context;
import android.text.TextUtils;

import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Consumer;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /**
     * Measures straight-line metres from the saved location and formats them; a null point gives
     * formatDistance(0), which is the 10米 label.
     */
    public static String distanceLabel(LatLonPoint latLonPoint) {
        LatLng latLng = new LatLng(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng"));
        if (latLonPoint == null) {
            return formatDistance(0);
        }
        return formatDistance((int) AMapUtils.calculateLineDistance(toLatLng(latLonPoint), latLng));
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Returns before the search completes; the callback is handed to GeocodeAddressListener, which
     * the search calls later.
     */
    public static void geocodeAddress(Context context, String addr, Consumer<LatLonPoint> callback) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeAddressListener(callback));
        geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(addr, "0086"));
    }

    /**
     * Builds a new list; each item's distance goes through formatDistance, so the list holds
     * labels, not numbers.
     */
    public static List<PoiItem> convertPoiItems(List<com.amap.api.services.core.PoiItem> items) {
        List<PoiItem> data = new ArrayList<>();
        for (com.amap.api.services.core.PoiItem poiItem : items) {
            PoiItem item = new PoiItem();
            item.name = poiItem.getTitle();
            item.distance = MapUtils.formatDistance(poiItem.getDistance());
            item.address = poiItem.getSnippet();
            item.phone = poiItem.getTel();
            item.lng = poiItem.getLatLonPoint().getLongitude();
            item.lat = poiItem.getLatLonPoint().getLatitude();
            data.add(item);
        }
        return data;
    }

    /**
     * The whole string must be 11 digits: a 1, then 3, 5 or 8, then nine more; 13812345678
     * matches, 12812345678 doesn't.
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        return phone.matches("[1][358]\\d{9}");
    }

    /**
     * Same pattern as reverseGeocode, with 500 instead of 200 passed to RegeocodeQuery and a
     * listener that delivers a String.
     */
    public static void reverseGeocodeText(Context context, LatLonPoint point, Consumer<String> callback) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new RegeocodeTitleListener(callback));
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(point, 500, GeocodeSearch.AMAP));
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static int distanceBetween(LatLonPoint start, LatLonPoint end) {
        return (int) AMapUtils.calculateLineDistance(toLatLng(start), toLatLng(end));
    }

    /**
     * Returns whole metres; a null end returns 10 instead of a measured value.
     */
    public static int distanceFromCurrent(LatLonPoint end) {
        LatLng latLng = new LatLng(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng"));
        if (end == null) {
            return 10;
        }

        return (int) AMapUtils.calculateLineDistance(toLatLng(end), latLng);
    }

    /**
     * Worked examples: 12345 gives 12公里 by integer division; 1500 gives 1.5公里; 10000 gives 10.0公里;
     * 1000 falls to the metre branch as 1000米; 237 gives 237/50*50 = 200米; 47 gives 40米; anything
     * from 9 down to negative rounds to 0 and shows as 10米.
     */
    public static String formatDistance(int distance) {
        if (distance > 10000) {
            return distance / 1000 + "公里";
        } else if (distance > 1000) {
            return new DecimalFormat("##0.0").format((float) distance / 1000) + "公里";
        } else if (distance > 100) {
            return distance / 50 * 50 + "米";
        } else {
            distance = distance / 10 * 10;
            return (distance == 0 ? 10 : distance) + "米";
        }
    }

    /**
     * Phone is set to an empty string; the distance label compares the marker's position with the
     * saved location.
     */
    public static PoiItem markerToPoiItem(Marker marker) {
        PoiItem item = new PoiItem();
        item.name = marker.getTitle();
        item.distance = distanceLabel(MapUtils.toLatLonPoint(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
        item.address = marker.getSnippet();
        item.phone = "";
        item.lat = marker.getPosition().latitude;
        item.lng = marker.getPosition().longitude;
        return item;
    }

    /**
     * Returns at once; the callback is handed to RegeocodeAddressListener, which the search calls
     * when it finishes.
     */
    public static void reverseGeocode(Context context, LatLonPoint point, Consumer<RegeocodeAddress> callback) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new RegeocodeAddressListener(callback));
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
    }
}
