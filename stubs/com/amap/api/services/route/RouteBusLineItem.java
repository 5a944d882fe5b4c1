// Stand-in for AMap's RouteBusLineItem: the ride on one bus line within a plan (board, alight, stops passed).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private BusStationItem departureBusStation, arrivalBusStation;
    private List<LatLonPoint> polyline = new ArrayList<>();
    private int passStationNum;
    private List<BusStationItem> passStations = new ArrayList<>();
    private float duration;

    public RouteBusLineItem() {
    }

    public RouteBusLineItem(Parcel in) {
        super(in);
        departureBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
        arrivalBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
        passStationNum = in.readInt();
        passStations = in.createTypedArrayList(BusStationItem.CREATOR);
        duration = in.readFloat();
    }

    public BusStationItem getDepartureBusStation() { return departureBusStation; }
    public void setDepartureBusStation(BusStationItem s) { departureBusStation = s; }
    public BusStationItem getArrivalBusStation() { return arrivalBusStation; }
    public void setArrivalBusStation(BusStationItem s) { arrivalBusStation = s; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
    /** Stops between boarding and alighting. */
    public int getPassStationNum() { return passStationNum; }
    public void setPassStationNum(int n) { passStationNum = n; }
    public List<BusStationItem> getPassStations() { return passStations; }
    public void setPassStations(List<BusStationItem> passStations) { this.passStations = passStations; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(departureBusStation, flags);
        dest.writeParcelable(arrivalBusStation, flags);
        dest.writeTypedList(polyline);
        dest.writeInt(passStationNum);
        dest.writeTypedList(passStations);
        dest.writeFloat(duration);
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) { return new RouteBusLineItem(in); }

        @Override
        public RouteBusLineItem[] newArray(int size) { return new RouteBusLineItem[size]; }
    };
}
