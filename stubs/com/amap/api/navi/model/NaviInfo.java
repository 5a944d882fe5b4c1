// Stand-in for AMap's NaviInfo: the progress the navigation reports at each update.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int iconType, curStep, curStepRetainDistance, pathRetainDistance, pathRetainTime, currentSpeed;
    private final String currentRoadName, nextRoadName;
    private final NaviLatLng coord;

    public NaviInfo(int iconType, int curStep, int curStepRetainDistance, int pathRetainDistance, int pathRetainTime,
                    int currentSpeed, String currentRoadName, String nextRoadName, NaviLatLng coord) {
        this.iconType = iconType;
        this.curStep = curStep;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.currentSpeed = currentSpeed;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
        this.coord = coord;
    }

    public int getIconType() { return iconType; }
    public int getCurStep() { return curStep; }
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public int getPathRetainDistance() { return pathRetainDistance; }
    public int getPathRetainTime() { return pathRetainTime; }
    public int getCurrentSpeed() { return currentSpeed; }
    public String getCurrentRoadName() { return currentRoadName; }
    public String getNextRoadName() { return nextRoadName; }
    public NaviLatLng getCoord() { return coord; }
}
