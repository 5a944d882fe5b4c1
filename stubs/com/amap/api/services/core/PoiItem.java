// Stand-in for AMap's PoiItem: one place of the stand-in place list, with its distance from the request.
package com.amap.api.services.core;

/**
 * Unlike AMap's PoiItem, which implements Parcelable, this stub cannot be written to a Parcel.
 */
public class PoiItem {
    private final String poiId, title, snippet;
    private final LatLonPoint point;
    private String tel, typeDes, cityName, cityCode, adCode, provinceName, adName;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public LatLonPoint getLatLonPoint() { return point; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getTypeDes() { return typeDes; }
    public void setTypeDes(String typeDes) { this.typeDes = typeDes; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getAdName() { return adName; }
    public void setAdName(String adName) { this.adName = adName; }
    /** Metres from the search centre; -1 when the search had none. */
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }

    @Override
    public String toString() {
        return title;
    }
}
