/*
 * Top-level Gson shape of the realtime reply, wrapping the data object.
 */
package com.welralio.Controller.Navigation.bus;

public class BusResponse {
    @com.google.gson.annotations.SerializedName("data")
    public BusData data;
}
