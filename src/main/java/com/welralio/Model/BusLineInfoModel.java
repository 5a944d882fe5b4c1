package com.welralio.Model;

import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;

/**
 * One row of a bus plan's step list: the start, the end, or one leg (walk, bus line, railway,
 * taxi). A taxi leg keeps its distance and duration in the walk item.
 */
public class BusLineInfoModel {
    private boolean start;
    private boolean end;
    private boolean taxi;
    private RouteBusLineItem busLine;
    private RouteRailwayItem railway;
    private RouteBusWalkItem walk;

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public boolean isStart() {
        return start;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isBus() {
        return busLine != null;
    }

    public boolean isRailway() {
        return railway != null;
    }

    public boolean isTaxi() {
        return taxi;
    }

    public boolean isWalk() {
        return walk != null;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setTaxi(boolean taxi) {
        this.taxi = taxi;
    }

    public void setBusLine(RouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    public void setRailway(RouteRailwayItem railway) {
        this.railway = railway;
    }

    public void setWalk(RouteBusWalkItem walk) {
        this.walk = walk;
    }
}
