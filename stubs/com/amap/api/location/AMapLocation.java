// Stand-in for AMap's AMapLocation: a fix (from the location.fix setting) with its address from the place list.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException exception;
    private String province, city, cityCode, district, adCode, road, address, poiName;

    public AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.exception = exception;
    }

    void setAddress(String province, String city, String cityCode, String district, String adCode, String road, String address, String poiName) {
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.road = road;
        this.address = address;
        this.poiName = poiName;
    }

    /** 1.x form of the outcome. */
    public AMapLocException getAMapException() { return exception; }
    /** Current form of the outcome: 0 is success. */
    public int getErrorCode() { return exception.getErrorCode(); }
    public String getErrorInfo() { return exception.getErrorMessage(); }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
    public String getRoad() { return road; }
    public String getStreet() { return road; }
    public String getAddress() { return address; }
    public String getPoiName() { return poiName; }
    /**
     * Always null in this stub; AMap's AMapLocation gives the indoor floor when indoor positioning
     * found one.
     */
    public String getFloor() { return null; }
}
