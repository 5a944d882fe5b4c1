// Stand-in for AMap's AMapNaviPath: a planned navigation path (plain fields, so Gson can store it).
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private int allLength, allTime, strategy;
    private String labels;
    private NaviLatLng startPoint, endPoint;
    private List<NaviLatLng> coordList = new ArrayList<>();
    private List<AMapNaviStep> steps = new ArrayList<>();

    public AMapNaviPath() {
    }

    public AMapNaviPath(int strategy, String labels, List<NaviLatLng> coordList, List<AMapNaviStep> steps) {
        this.strategy = strategy;
        this.labels = labels;
        this.coordList = coordList;
        this.steps = steps;
        startPoint = coordList.get(0);
        endPoint = coordList.get(coordList.size() - 1);
        for (AMapNaviStep s : steps) {
            allLength += s.getLength();
            allTime += s.getTime();
        }
    }

    /** Metres. */
    public int getAllLength() { return allLength; }
    /** Seconds. */
    public int getAllTime() { return allTime; }
    public int getStrategy() { return strategy; }
    public String getLabels() { return labels; }
    public NaviLatLng getStartPoint() { return startPoint; }
    public NaviLatLng getEndPoint() { return endPoint; }
    public List<NaviLatLng> getCoordList() { return coordList; }
    public List<AMapNaviStep> getSteps() { return steps; }

    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (NaviLatLng p : coordList) b.include(new LatLng(p.getLatitude(), p.getLongitude()));
        return b.build();
    }
}
