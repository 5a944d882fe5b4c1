// Stand-in for AMap's AMapNaviLink: a stretch of one road within a navigation step.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    private String roadName;
    private int length, time;
    private List<NaviLatLng> coords;

    public AMapNaviLink(String roadName, int length, int time, List<NaviLatLng> coords) {
        this.roadName = roadName;
        this.length = length;
        this.time = time;
        this.coords = coords;
    }

    public String getRoadName() { return roadName; }
    public int getLength() { return length; }
    public int getTime() { return time; }
    public List<NaviLatLng> getCoords() { return coords; }
}
