// Stand-in for AMap's SuggestionCity: a city where a search with no local results does have matches.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName, cityCode, adCode;
    private final int suggestionNum;

    public SuggestionCity(String cityName, String cityCode, String adCode, int suggestionNum) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() { return cityName; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public int getSuggestionNum() { return suggestionNum; }
}
