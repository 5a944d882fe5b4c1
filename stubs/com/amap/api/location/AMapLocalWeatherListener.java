// Stand-in for AMap location 1.x's AMapLocalWeatherListener: live weather or forecast for the fix's city.
package com.amap.api.location;

public interface AMapLocalWeatherListener {
    void onWeatherLiveSearched(AMapLocalWeatherLive live);

    void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
