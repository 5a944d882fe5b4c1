// Stand-in for AMap's AMapNaviStep: one manoeuvre of a navigation path (icon type as AMap's turn codes).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private int iconType, length, time;
    private List<NaviLatLng> coords;
    private List<AMapNaviLink> links;

    public AMapNaviStep(int iconType, int length, int time, List<NaviLatLng> coords, List<AMapNaviLink> links) {
        this.iconType = iconType;
        this.length = length;
        this.time = time;
        this.coords = coords;
        this.links = links;
    }

    /** The manoeuvre at the step's end: 2 left, 3 right, 9 straight, 15 destination. */
    public int getIconType() { return iconType; }
    public int getLength() { return length; }
    public int getTime() { return time; }
    public List<NaviLatLng> getCoords() { return coords; }
    public List<AMapNaviLink> getLinks() { return links; }
}
