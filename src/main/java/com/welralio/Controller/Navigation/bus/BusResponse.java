package com.welralio.Controller.Navigation.bus;

/**
 * Top level of the realtime reply. RealtimeCallback reads data.lines from it.
 */
public class BusResponse {
    @com.c.a.a.a_2(b = "data")
    public BusData data;
}
