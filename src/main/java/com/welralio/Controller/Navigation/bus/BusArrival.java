/*
 * Gson model of one line's realtime state: an integer active flag and arrival times.
 */
package com.welralio.Controller.Navigation.bus;

import java.util.List;

public class BusArrival {
    @com.google.gson.annotations.SerializedName("isActive") public  int active;
    @com.google.gson.annotations.SerializedName("arrivalTime") public List<Integer> arrivalTimes;
}
