// Stand-in for AMap's GeocodeSearch: geocode and reverse geocode over PlaceList, answered on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored here, and every query is answered from the bundled PlaceList rather
     * than sent to AMap's web service as the real class does.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The nearest place within the query's radius names the building and the area of interest; the
     * address is that place's, or else the district of the nearest place of the nearest city.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        // The query's coordinate type is ignored, so a GPS point is searched as given, whereas
        // AMap converts GPS coordinates before matching them.
        LatLonPoint p = query.getPoint();
        PlaceList.Place near = PlaceList.nearestPlace(p, query.getRadius());
        List<AoiItem> aois = new ArrayList<>();
        if (near != null) {
            aois.add(new AoiItem(near.id, near.name, near.city.adCode, near.point));
            return new RegeocodeAddress(near.formatAddress(), near.city.province, near.city.name, near.city.cityCode,
                    near.city.adCode, near.district, "", "", near.name, aois);
        }
        PlaceList.City city = PlaceList.nearestCity(p);
        PlaceList.Place inCity = null;
        for (PlaceList.Place place : PlaceList.PLACES) {
            if (place.city == city && (inCity == null || PlaceList.distance(p, place.point) < PlaceList.distance(p, inCity.point))) inCity = place;
        }
        String district = inCity == null ? "" : inCity.district;
        String prefix = city.province.equals(city.name) ? "" : city.province;
        return new RegeocodeAddress(prefix + city.name + district, city.province, city.name, city.cityCode,
                city.adCode, district, "", "", "", aois);
    }

    /** A city name gives the city's centre; else every place whose name holds the text (or the other way round). */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) {
        List<GeocodeAddress> out = new ArrayList<>();
        String name = query.getLocationName() == null ? "" : query.getLocationName().trim();
        if (name.isEmpty()) return out;
        for (PlaceList.City c : PlaceList.CITIES) {
            if (c.matches(name) && c.matches(query.getCity())) {
                out.add(new GeocodeAddress((c.province.equals(c.name) ? "" : c.province) + c.name, c.province, c.name, "", c.adCode, "市", c.centre));
            }
        }
        for (PlaceList.Place p : PlaceList.PLACES) {
            if (p.city.matches(query.getCity()) && (p.name.contains(name) || name.contains(p.name))) {
                out.add(new GeocodeAddress(p.formatAddress(), p.city.province, p.city.name, p.district, p.city.adCode, "兴趣点", p.point));
            }
        }
        return out;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The lookup runs on the calling thread before the post, while AMap runs it in the
        // background, and the code passed is always success, where AMap can report a failure code.
        final RegeocodeResult result = new RegeocodeResult(query, getFromLocation(query));
        final OnGeocodeSearchListener l = listener;
        PlaceList.post(() -> {
            if (l != null) l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(query, getFromLocationName(query));
        final OnGeocodeSearchListener l = listener;
        PlaceList.post(() -> {
            if (l != null) l.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
