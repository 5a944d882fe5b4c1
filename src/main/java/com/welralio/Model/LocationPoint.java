/*
 * Names a map coordinate and flags whether it is a start point.
 */
package com.welralio.Model;

import com.amap.api.services.core.LatLonPoint;

public class LocationPoint {
    public boolean start;

    public String name;

    /**
     * The constructor always replaces this (0,0) default with its argument, even a null one.
     */
    public LatLonPoint point = new LatLonPoint(0,0);
    public LocationPoint(boolean start, LatLonPoint point,String name) {
        this.start = start;
        this.point = point;
        this.name = name;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
