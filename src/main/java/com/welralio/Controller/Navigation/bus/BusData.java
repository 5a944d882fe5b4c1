/*
 * Gson holder for the list of per-line arrival entries in a reply.
 */
package com.welralio.Controller.Navigation.bus;

import java.util.List;

public class BusData {
    @com.google.gson.annotations.SerializedName("lines") public List<BusArrival> lines;
}
