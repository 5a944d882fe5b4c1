// Stand-in for AMap location 1.x's AMapLocalWeatherLive: the weather now in the fix's city.
package com.amap.api.location;

public class AMapLocalWeatherLive {
    private final AMapLocException exception;
    private final String province, city, weather, temperature, humidity, windDir, windPower, reportTime;

    AMapLocalWeatherLive(AMapLocException exception, String province, String city, String weather, String temperature,
                         String humidity, String windDir, String windPower, String reportTime) {
        this.exception = exception;
        this.province = province;
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
        this.humidity = humidity;
        this.windDir = windDir;
        this.windPower = windPower;
        this.reportTime = reportTime;
    }

    public AMapLocException getAMapException() { return exception; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getWeather() { return weather; }
    /** Degrees Celsius. */
    public String getTemperature() { return temperature; }
    /** Percent. */
    public String getHumidity() { return humidity; }
    public String getWindDir() { return windDir; }
    public String getWindPower() { return windPower; }
    public String getReportTime() { return reportTime; }
}
