/*
 * Mutable holder for one live-weather report: the city and province it concerns, the reported
 * conditions and a result code. Every field is written through a setter that stores the value as
 * given, with no parsing or checks. Conditions such as temperature, humidity and wind are kept as
 * text.
 */
package com.cybetia.libmap.map2d.locate.structs;

/**
 * Live weather of the located city; result stays FAILED unless an answer arrived.
 */
public class WeatherLive {
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    /**
     * Starts at FAILED, -1, so a report never filled in reads as a failure.
     */
    private int result = FAILED;
    private String city;
    private String province;
    private String weather;
    private String humidity;
    private String reportTime;
    private String windDir;
    private String windPower;
    private String temperature;
    /**
     * A number, unlike reportTime, which is stored as the text received.
     */
    private long updateTime;

    public void setResult(int result) {
        this.result = result;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
