// Stand-in for AMap's AoiItem: the named area (a place of PlaceList) a reverse-geocoded point lies in.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class AoiItem {
    private final String aoiId, aoiName, adCode;
    private final LatLonPoint centerPoint;

    public AoiItem(String aoiId, String aoiName, String adCode, LatLonPoint centerPoint) {
        this.aoiId = aoiId;
        this.aoiName = aoiName;
        this.adCode = adCode;
        this.centerPoint = centerPoint;
    }

    public String getAoiId() { return aoiId; }
    public String getAoiName() { return aoiName; }
    public String getAdCode() { return adCode; }
    public LatLonPoint getAoiCenterPoint() { return centerPoint; }
}
