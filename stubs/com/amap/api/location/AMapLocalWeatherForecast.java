// Stand-in for AMap location 1.x's AMapLocalWeatherForecast: the coming days' weather, one live-style entry a day.
package com.amap.api.location;

import java.util.List;

public class AMapLocalWeatherForecast {
    private final AMapLocException exception;
    private final String city;
    private final List<AMapLocalWeatherLive> days;

    AMapLocalWeatherForecast(AMapLocException exception, String city, List<AMapLocalWeatherLive> days) {
        this.exception = exception;
        this.city = city;
        this.days = days;
    }

    public AMapLocException getAMapException() { return exception; }
    public String getCity() { return city; }
    public List<AMapLocalWeatherLive> getWeatherForecast() { return days; }
}
