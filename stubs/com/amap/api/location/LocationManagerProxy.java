// Stand-in for AMap location 1.x's LocationManagerProxy: fixes from the location.fix setting and weather computed from them.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's position is the Java system property {@code location.fix}, "latitude,longitude"
 * (e.g. "30.2741,120.1551"); unset or malformed, every fix fails with error code 13. The city and
 * address come from the stand-in place list (nearest city, reverse geocode within 200 m).
 */
public class LocationManagerProxy {
    public static final String FIX_PROPERTY = "location.fix";
    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

    private static LocationManagerProxy instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> updates = new HashMap<>();

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) instance = new LocationManagerProxy();
        return instance;
    }

    /** One fix now; with minTime > 0 ms, another every minTime until removeUpdates. */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        // minDistance is ignored here, so fixes repeat on time alone; AMap's LocationManagerProxy
        // also uses the distance moved to decide when to report.
        removeUpdates(listener);
        final Runnable fix = new Runnable() {
            @Override
            public void run() {
                if (minTime > 0 && updates.get(listener) == this) handler.postDelayed(this, minTime);
                listener.onLocationChanged(currentFix(provider));
            }
        };
        updates.put(listener, fix);
        handler.post(fix);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable fix = updates.remove(listener);
        if (fix != null) handler.removeCallbacks(fix);
    }

    public void destroy() {
        for (Runnable fix : updates.values()) handler.removeCallbacks(fix);
        updates.clear();
    }

    /**
     * Weather here is arithmetic on the fix's latitude and the date, not conditions fetched from
     * AMap's weather service.
     */
    public void requestWeatherUpdates(final int type, final AMapLocalWeatherListener listener) {
        final LatLonPoint p = readFix();
        handler.post(() -> {
            if (type == WEATHER_TYPE_FORECAST) {
                List<AMapLocalWeatherLive> days = new ArrayList<>();
                for (int d = 0; d < 3; d++) days.add(weather(p, d));
                listener.onWeatherForecaseSearched(new AMapLocalWeatherForecast(days.get(0).getAMapException(), days.get(0).getCity(), days));
            } else {
                listener.onWeatherLiveSearched(weather(p, 0));
            }
        });
    }

    /** The fix given by the location.fix property, or null. */
    static LatLonPoint readFix() {
        String value = System.getProperty(FIX_PROPERTY);
        if (value == null) return null;
        String[] parts = value.split(",");
        try {
            return parts.length == 2 ? new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static AMapLocation currentFix(String provider) {
        LatLonPoint p = readFix();
        if (p == null) {
            return new AMapLocation(provider, new AMapLocException(AMapLocException.ERROR_NO_FIX, "定位失败: " + FIX_PROPERTY + " 未设置"));
        }
        AMapLocation loc = new AMapLocation(provider, new AMapLocException(AMapLocException.SUCCESS, "success"));
        loc.setLatitude(p.getLatitude());
        loc.setLongitude(p.getLongitude());
        loc.setAccuracy(10);
        loc.setTime(System.currentTimeMillis());
        RegeocodeAddress a = new GeocodeSearch(null).getFromLocation(new RegeocodeQuery(p, 200, GeocodeSearch.AMAP));
        loc.setAddress(a.getProvince(), a.getCity(), a.getCityCode(), a.getDistrict(), a.getAdCode(), PlaceList.roadNear(p),
                a.getFormatAddress(), a.getBuilding());
        return loc;
    }

    /**
     * Plain climate arithmetic for the fix's latitude and the day of year: a yearly mean falling
     * with latitude, a seasonal swing (coldest in January), humidity from both, weather from humidity.
     */
    static AMapLocalWeatherLive weather(LatLonPoint p, int daysAhead) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
        if (p == null) {
            return new AMapLocalWeatherLive(new AMapLocException(AMapLocException.ERROR_NO_FIX, "定位失败: " + FIX_PROPERTY + " 未设置"),
                    null, null, null, null, null, null, null, time);
        }
        PlaceList.City city = PlaceList.nearestCity(p);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysAhead);
        double season = Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 15) / 365.0); // 1 mid-January, -1 mid-July
        double lat = p.getLatitude();
        double mean = 17 - 0.47 * (lat - 30.3), swing = 12.5 + 0.26 * (lat - 30.3);
        long temperature = Math.round(mean - swing * season);
        long humidity = Math.max(20, Math.min(95, Math.round(72 - 2 * (lat - 30.3) - 8 * season)));
        String weather = humidity >= 80 ? "小雨" : humidity >= 65 ? "多云" : "晴";
        String windDir = season > 0 ? "西北" : "东南";
        // Wind power is the same fixed text for every place and day, not a reported value.
        return new AMapLocalWeatherLive(new AMapLocException(AMapLocException.SUCCESS, "success"), city.province, city.name,
                weather, String.valueOf(temperature), String.valueOf(humidity), windDir, "≤3", time);
    }
}
