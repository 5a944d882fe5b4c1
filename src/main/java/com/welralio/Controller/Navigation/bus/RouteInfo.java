package com.welralio.Controller.Navigation.bus;

/**
 * Summary of one planned route for a route tab: its label, total time and total distance text.
 */
public class RouteInfo {

    private String mode;
    private String time;
    private String distance;

    public RouteInfo(String mode, String time, String distance) {
        this.mode = mode;
        this.time = time;
        this.distance = distance;
    }

    public String getMode() {
        return mode;
    }

    public String getTime() {
        return time;
    }

    public String getDistance() {
        return distance;
    }
}
