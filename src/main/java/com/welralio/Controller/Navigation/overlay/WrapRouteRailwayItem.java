/*
 * Railway segment of a transit plan, extending Railway with time and trip text, distance, type,
 * start and end stations, intermediate stops, alternative trains and seat spaces. Gson maps the
 * annotated keys. The Parcel constructor and writeToParcel must walk the fields in one order: base
 * Railway, time, trip, distance, type, start, end, stops, alternatives, spaces.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.Railway;
import com.amap.api.services.route.RailwaySpace;
import com.amap.api.services.route.RailwayStationItem;

import java.util.ArrayList;
import java.util.List;

public class WrapRouteRailwayItem extends Railway implements Parcelable{


    /**
     * 解析出来的Parcelable 路线
     */


    @com.google.gson.annotations.SerializedName("time") private String timeText;
    @com.google.gson.annotations.SerializedName("trip") private String tripText;
    @com.google.gson.annotations.SerializedName("distance") private float distanceValue;
    /**
     * railType is carried through Gson and the Parcel but has no accessor in this class.
     */
    @com.google.gson.annotations.SerializedName("type") private String railType;

    @com.google.gson.annotations.SerializedName("viastops") private List<RailwayStationItem> intermediateStops = new ArrayList<RailwayStationItem>();

    @com.google.gson.annotations.SerializedName("alters") private List<Railway> alternativeRailways = new ArrayList<Railway>();

    @com.google.gson.annotations.SerializedName("spaces") private List<RailwaySpace> seatSpaces = new ArrayList<RailwaySpace>();
    /**
     * The arrivalstop key maps to endStation and departurestop to startStation.
     */
    @com.google.gson.annotations.SerializedName("arrivalstop") private RailwayStationItem endStation;
    @com.google.gson.annotations.SerializedName("departurestop") private RailwayStationItem startStation ;

    public WrapRouteRailwayItem() {
    }

    /**
     * Protected, so it is reached through WrapRouteRailwayItemCreator in this package or from
     * subclasses.
     */
    protected WrapRouteRailwayItem(Parcel in) {
        super(in);
        timeText = in.readString();
        tripText = in.readString();
        distanceValue = in.readFloat();
        railType = in.readString();
        // Start is read before end, matching the write order, though the fields are declared the
        // other way round.
        startStation =  in.readParcelable(RailwayStationItem.class.getClassLoader());
        endStation = in.readParcelable(RailwayStationItem.class.getClassLoader());
        intermediateStops = in.createTypedArrayList(RailwayStationItem.CREATOR);
        // Alternatives use Railway.CREATOR, so they come back as plain Railway objects without
        // this class's extra fields.
        alternativeRailways = in.createTypedArrayList(Railway.CREATOR);
        seatSpaces = in.createTypedArrayList(RailwaySpace.CREATOR);
    }

    public List<Railway> getAlternativeRailways() {
        return alternativeRailways;
    }

    public RailwayStationItem getEndStation() {
        return endStation;
    }

    public RailwayStationItem getStartStation() {
        return startStation;
    }

    /**
     * 获取乘坐距离
     *
     */
    public float getDistanceValue() {
        // The distance comes from the distance key or the Parcel; no unit is set here.
        return distanceValue;
    }

    @Override public int describeContents() {
        return 0;
    }

    public List<RailwaySpace> getSeatSpaces() {
        return seatSpaces;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getTripText() {
        return tripText;
    }

    /**
     * List getters return the stored lists, not copies.
     */
    public List<RailwayStationItem> getIntermediateStops() {
        return intermediateStops;
    }

    public void setAlternativeRailways(List<Railway> alternativeRailways) {
        this.alternativeRailways = alternativeRailways;
    }

    public void setEndStation(RailwayStationItem endStation) {
        this.endStation = endStation;
    }

    public void setStartStation(RailwayStationItem startStation) {
        this.startStation = startStation;
    }

    public void setDistanceValue(float distanceValue) {
        this.distanceValue = distanceValue;
    }

    public void setSeatSpaces(List<RailwaySpace> seatSpaces) {
        this.seatSpaces = seatSpaces;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setTripText(String tripText) {
        this.tripText = tripText;
    }

    public void setIntermediateStops(List<RailwayStationItem> intermediateStops) {
        this.intermediateStops = intermediateStops;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Base Railway fields go first, so super(in) reads them before timeText.
        super.writeToParcel(dest, flags);
        dest.writeString(timeText);
        dest.writeString(tripText);
        dest.writeFloat(distanceValue);
        dest.writeString(railType);
        dest.writeParcelable(startStation,flags);
        dest.writeParcelable(endStation, flags);
        dest.writeTypedList(intermediateStops);
        dest.writeTypedList(alternativeRailways);
        // Seat spaces are last; anything appended here must also be read last in the Parcel
        // constructor.
        dest.writeTypedList(seatSpaces);

    }

    /**
     * Static CREATOR used by Android, and by WrapBusStep's readParcelable, to rebuild this class.
     */
    public static final Creator CREATOR = new WrapRouteRailwayItemCreator();



}
