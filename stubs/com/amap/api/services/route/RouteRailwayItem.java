// Stand-in for AMap's RouteRailwayItem: a train leg of a bus plan (time in seconds as text, stops, seats).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class RouteRailwayItem extends Railway {
    private String time, trip, type;
    private float distance;
    private RailwayStationItem departurestop, arrivalstop;
    private List<RailwayStationItem> viastops = new ArrayList<>();
    private List<Railway> alters = new ArrayList<>();
    private List<RailwaySpace> spaces = new ArrayList<>();

    public RouteRailwayItem() {
    }

    protected RouteRailwayItem(Parcel in) {
        super(in);
        time = in.readString();
        trip = in.readString();
        type = in.readString();
        distance = in.readFloat();
        departurestop = in.readParcelable(RailwayStationItem.class.getClassLoader());
        arrivalstop = in.readParcelable(RailwayStationItem.class.getClassLoader());
        viastops = in.createTypedArrayList(RailwayStationItem.CREATOR);
        alters = in.createTypedArrayList(Railway.CREATOR);
        spaces = in.createTypedArrayList(RailwaySpace.CREATOR);
    }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTrip() { return trip; }
    public void setTrip(String trip) { this.trip = trip; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public RailwayStationItem getDeparturestop() { return departurestop; }
    public void setDeparturestop(RailwayStationItem s) { departurestop = s; }
    public RailwayStationItem getArrivalstop() { return arrivalstop; }
    public void setArrivalstop(RailwayStationItem s) { arrivalstop = s; }
    public List<RailwayStationItem> getViastops() { return viastops; }
    public void setViastops(List<RailwayStationItem> viastops) { this.viastops = viastops; }
    public List<Railway> getAlters() { return alters; }
    public void setAlters(List<Railway> alters) { this.alters = alters; }
    public List<RailwaySpace> getSpaces() { return spaces; }
    public void setSpaces(List<RailwaySpace> spaces) { this.spaces = spaces; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(time);
        dest.writeString(trip);
        dest.writeString(type);
        dest.writeFloat(distance);
        dest.writeParcelable(departurestop, flags);
        dest.writeParcelable(arrivalstop, flags);
        dest.writeTypedList(viastops);
        dest.writeTypedList(alters);
        dest.writeTypedList(spaces);
    }

    public static final Creator<RouteRailwayItem> CREATOR = new Creator<RouteRailwayItem>() {
        @Override
        public RouteRailwayItem createFromParcel(Parcel in) { return new RouteRailwayItem(in); }

        @Override
        public RouteRailwayItem[] newArray(int size) { return new RouteRailwayItem[size]; }
    };
}
