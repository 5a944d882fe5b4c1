// Stand-in for AMap's Tip: one input tip (a place of PlaceList) with name, district, address and point.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Unlike AMap's Tip, which implements Parcelable, this stub cannot be written to a Parcel.
 */
public class Tip {
    private final String poiId, name, district, adcode, address;
    private final LatLonPoint point;

    public Tip(String poiId, String name, String district, String adcode, String address, LatLonPoint point) {
        this.poiId = poiId;
        this.name = name;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
        this.point = point;
    }

    public String getPoiID() { return poiId; }
    public String getName() { return name; }
    public String getDistrict() { return district; }
    public String getAdcode() { return adcode; }
    public String getAddress() { return address; }
    public LatLonPoint getPoint() { return point; }

    @Override
    public String toString() {
        return name;
    }
}
