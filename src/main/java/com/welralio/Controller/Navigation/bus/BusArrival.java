package com.welralio.Controller.Navigation.bus;

import java.util.List;

/**
 * One line's realtime entry: an int active value and a list of arrival times.
 */
public class BusArrival {
    @com.c.a.a.a_2(b = "isActive") public  int active;
    @com.c.a.a.a_2(b = "arrivalTime") public List<Integer> arrivalTimes;
}
