/*
 * Wraps the AMap location and geocoding SDKs behind ILocateMgnt as a single shared instance.
 * initialize must run first, because every request uses the stored Context or the
 * LocationManagerProxy it builds. Each public method registers a one-shot listener and returns at
 * once. When the listener fires, it converts the SDK result into the module's own types and calls
 * the supplied callback in every branch, passing null, -1 coordinates or an unfilled object when
 * the request fails. The synchronized modifiers only serialize registration, since the listeners
 * run after the lock is released.
 */
package com.cybetia.libmap.map2d.locate;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.control.IMapControl;
import com.cybetia.libmap.map2d.locate.structs.WeatherLive;
import com.cybetia.libmap.search.structs.PositionBase;

/**
 * 实例化定位
 */
public class LocateMgnt implements ILocateMgnt {

    private final static Logger logger = Logger.getLogger(LocateMgnt.class);

    /**
     * Created on the first instance() call, which is synchronized on the class so only one
     * instance is made.
     */
    private static LocateMgnt inst = null;

    private Context context;

    private LocationManagerProxy mLocationManagerProxy;
    private AMapLocationListener locationListener;

    private double lat = -1;
    private double lng = -1;

    protected LocateMgnt() {

    }

    public synchronized static LocateMgnt instance() {

        if (inst == null) {
            inst = new LocateMgnt();
        }
        return inst;
    }

    /**
     * Must be called before any request: it stores the Context used for geocoding and preferences,
     * and obtains the proxy used for location and weather.
     */
    public void initialize(Context context) {
        this.context = context;
        mLocationManagerProxy = LocationManagerProxy.getInstance(context);
    }

    @Override
    public synchronized void locateMap2d(final ILocate callback) {
        logger.d("LocateMgnt#locateMap2d");
        // The field is overwritten on every call, and each listener removes itself with
        // removeUpdates(this) after its first fix.
        locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation loc) {

                PositionBase position = null;

                // Success requires a non-null location whose SDK error code is 0; otherwise
                // position stays null and the callback receives null. A null location is not
                // logged.
                if (loc != null && loc.getAMapException().getErrorCode() == 0) {
                    logger.d("LocateMgnt#locateMap2d --> %s %s %s %s", loc.getFloor(), loc.getRoad(), loc.getCity(), loc.getStreet());

                    position = new PositionBase();
                    position.setLat(loc.getLatitude());
                    position.setLng(loc.getLongitude());
                    position.setCity(loc.getCity());
                    position.setCityCode(loc.getCityCode());
                    position.setProvince(loc.getProvince());
                    position.setAddress(loc.getAddress());
                    // A fixed label meaning the user's own location, not an address from the fix.
                    position.setName("我的位置");
                } else if (loc != null) {
                    logger.error(loc.getAMapException());
                }

                // The callback runs before the listener unregisters, so it fires even on failure.
                // Removing the listener afterwards makes each locateMap2d call a single-shot
                // request.
                callback.onLocateCallback(position);
                mLocationManagerProxy.removeUpdates(this);
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }
        };
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, locationListener);
    }

    /**
     * 根据城市名称获取经纬度
     */
    @Override
    public synchronized void cityToLocate(String cityName, final ILocation location) {
        logger.d("LocateMgnt#locationByCityName");
        GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // These locals shadow the lat and lng fields; -1 is what the callback receives
                // whenever no coordinate is found.
                double lat = -1;
                double lng = -1;
                String addressName;
                // 1000 is success. 27, 32 and 23 are logged as unknown host, key authentication
                // failure and connection timeout.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                        // Only the first geocode match is used.
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                                + address.getFormatAddress();
                        logger.d("LocateMgnt#onGeocodeSearched -->result:%s", addressName);
                        lat = address.getLatLonPoint().getLatitude();
                        lng = address.getLatLonPoint().getLongitude();
                    } else {
                        logger.d("LocateMgnt#onGeocodeSearched -->result:%s", "no result");
                    }
                } else if (rCode == 27) {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":未知主机");
                } else if (rCode == 32) {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":key鉴权失败");
                } else if (rCode == 23) {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":连接超时");
                } else {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":其他问题");
                }
                // Reached in every branch, so a failed or empty search reports (-1, -1) rather
                // than staying silent.
                location.onLocationByCityName(lat, lng);
            }
        };
        GeocodeSearch geoCodeSearch = new GeocodeSearch(context);
        geoCodeSearch.setOnGeocodeSearchListener(listener);
        // The city name serves as both the address text and the city restriction of the query.
        GeocodeQuery query = new GeocodeQuery(cityName, cityName);
        geoCodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 根据经纬度获取城市名
     */
    @Override
    public synchronized void locateToCity(final double lat, final double lng, final IMapControl.OnMapLocaleCity callback) {
        logger.d("LocateMgnt#locationByCityName");
        GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Both stay null on any failure, so the callback then receives a null city name.
                String cityName = null;
                String provinceName = null;
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        result.getRegeocodeAddress().getCityCode();
                        result.getRegeocodeAddress().getDistrict();
                        cityName = result.getRegeocodeAddress().getCity();
                        provinceName = result.getRegeocodeAddress().getProvince();
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        // The formatted address is stored under key "address" in the "address"
                        // preferences file in private mode (0), and committed synchronously on the
                        // listener's thread.
                        SharedPreferences share = context.getSharedPreferences("address", 0);
                        SharedPreferences.Editor edit = share.edit();
                        edit.putString("address", address);
                        edit.commit();
                        // An empty city string is replaced by the province, so the callback still
                        // gets a usable name.
                        if ("".equals(cityName)) {
                            cityName = provinceName;
                        }
                    }
                } else if (rCode == 27) {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":未知主机");
                } else if (rCode == 32) {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":key鉴权失败");
                } else if (rCode == 23) {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":连接超时");
                } else {
                    logger.d("LocateMgnt#onGeocodeSearched -->error:%s", rCode + ":其他问题");
                }
                // Covers results with no city; on errors provinceName is null too, leaving
                // cityName null.
                if( cityName == null ){
                    cityName = provinceName;
                }
                // The original query coordinates are passed back, not ones taken from the result.
                callback.onMapLocaleCity(cityName, lat, lng);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        };
        GeocodeSearch geoCodeSearch = new GeocodeSearch(context);
        geoCodeSearch.setOnGeocodeSearchListener(listener);
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, "autonavi");
        geoCodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public synchronized void requestWeather(final IWeather callback) {
        // Created before the request so the callback always gets an object. On failure its result
        // is not set to SUCCESS and its other fields keep whatever the constructor set.
        final WeatherLive weatherLive = new WeatherLive();
        mLocationManagerProxy.requestWeatherUpdates(1, new AMapLocalWeatherListener() {
            @Override
            public void onWeatherLiveSearched(AMapLocalWeatherLive aMapLocalWeatherLive) {
                if (aMapLocalWeatherLive != null && aMapLocalWeatherLive.getAMapException().getErrorCode() == 0) {
                    weatherLive.setResult(WeatherLive.SUCCESS);
                    weatherLive.setCity(aMapLocalWeatherLive.getCity());
                    weatherLive.setWeather(aMapLocalWeatherLive.getWeather());
                    weatherLive.setHumidity(aMapLocalWeatherLive.getHumidity());
                    weatherLive.setProvince(aMapLocalWeatherLive.getProvince());
                    weatherLive.setReportTime(aMapLocalWeatherLive.getReportTime());
                    weatherLive.setWindDir(aMapLocalWeatherLive.getWindDir());
                    weatherLive.setWindPower(aMapLocalWeatherLive.getWindPower());
                    weatherLive.setTemperature(aMapLocalWeatherLive.getTemperature());
                    // Stamped with the local clock on receipt, separate from the report time.
                    weatherLive.setUpdateTime(System.currentTimeMillis());
                } else if (aMapLocalWeatherLive != null) {
                    logger.e("LocateMgnt#requestWeather --> onWeatherLiveSearched %s", aMapLocalWeatherLive.getAMapException().getErrorMessage());
                }
                // Called even when the weather is null or failed, so callers must check the result
                // before reading fields.
                callback.onWeather(weatherLive);
            }

            // Forecast results are ignored; only live weather reaches the callback.
            @Override
            public void onWeatherForecaseSearched(AMapLocalWeatherForecast aMapLocalWeatherForecast) {

            }
        });
    }
}
