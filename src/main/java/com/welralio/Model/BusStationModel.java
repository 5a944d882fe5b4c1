/*
 * Plain holder for one bus stop: its name, its number kept as a string, and whether it is the
 * starting stop. All fields stay null or false until a setter is called.
 */
package com.welralio.Model;

public class BusStationModel {
    private String stationName;
    private String stationNum;
    private boolean isStartStop;

    public String getStationName() {
        return stationName;
    }

    public String getStationNum() {
        return stationNum;
    }

    public boolean isStartStop() {
        return isStartStop;
    }

    public void setStartStop(boolean startStop) {
        isStartStop = startStop;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }
}
