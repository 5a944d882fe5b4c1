// Stand-in for AMap's GeocodeAddress: one point found for a name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Unlike AMap's GeocodeAddress, which implements Parcelable, this stub cannot be written to a
 * Parcel.
 */
public class GeocodeAddress {
    private final String formatAddress, province, city, district, adcode, level;
    private final LatLonPoint point;

    public GeocodeAddress(String formatAddress, String province, String city, String district, String adcode, String level, LatLonPoint point) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adcode = adcode;
        this.level = level;
        this.point = point;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAdcode() { return adcode; }
    public String getLevel() { return level; }
    public LatLonPoint getLatLonPoint() { return point; }
}
