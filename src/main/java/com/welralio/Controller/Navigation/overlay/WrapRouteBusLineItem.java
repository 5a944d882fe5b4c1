/*
 * Bus line within a transit leg, filled by Gson or carried in a Parcel, that adds boarding and
 * alighting stations, route points, passed stations, their count and ride time to BusLineItem.
 * Equality and hash extend the base class with only the two end stations. Items that differ in
 * points, stops or duration still compare equal when the base and both stations match.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WrapRouteBusLineItem extends BusLineItem implements Parcelable {


    /**
     * 解析出来的Parcelable 路线
     */

    @com.google.gson.annotations.SerializedName("duration") protected float rideDuration;
    /**
     * Set separately from passStations; nothing here keeps the count equal to the list size.
     */
    @com.google.gson.annotations.SerializedName("passStationNum") private int passStationCount;
    @com.google.gson.annotations.SerializedName("arrivalBusStation") private BusStationItem arrivalStation;
    @com.google.gson.annotations.SerializedName("polyline") private List<LatLonPoint> routePoints = new ArrayList<LatLonPoint>() ;
    @com.google.gson.annotations.SerializedName("passStations") private List<BusStationItem> passStations = new ArrayList<BusStationItem>() ;
    @com.google.gson.annotations.SerializedName("departureBusStation") private BusStationItem departureStation;


    public WrapRouteBusLineItem() {
    }

    public WrapRouteBusLineItem(Parcel in) {
        // Read order after super(in) is departure, arrival, route points, count, passed stations,
        // duration, the same as in writeToParcel.
        super(in);
        departureStation = in.readParcelable(BusStationItem.class.getClassLoader());
        arrivalStation = in.readParcelable(BusStationItem.class.getClassLoader());
        routePoints = in.createTypedArrayList(LatLonPoint.CREATOR);
        passStationCount = in.readInt();
        passStations = in.createTypedArrayList(BusStationItem.CREATOR);
        rideDuration = in.readFloat();
    }

    public BusStationItem getArrivalStation() {
        return arrivalStation;
    }

    public BusStationItem getDepartureStation() {
        return departureStation;
    }

    public float getRideDuration() {
        return rideDuration;
    }

    public int getPassStationCount() {
        return passStationCount;
    }

    @Override public int describeContents() {
        return 0;
    }

    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    @Override public boolean equals(Object o) {
        if (this == o)
            return true;
        // Base-class equality is checked first, then the exact runtime class, so a plain
        // BusLineItem never equals this type.
        if (!super.equals(o))
            return false;
        if (getClass() != o.getClass())
            return false;
        WrapRouteBusLineItem other = (WrapRouteBusLineItem) o;
        // Stations compare null-safely: two nulls match, and null against non-null does not.
        if (arrivalStation == null) {
            if (other.arrivalStation != null)
                return false;
        } else if (!arrivalStation.equals(other.arrivalStation))
            return false;
        if (departureStation == null) {
            if (other.departureStation != null)
                return false;
        } else if (!departureStation.equals(other.departureStation))
            return false;
        return true;
    }

    /**
     * List getters return the stored lists themselves, so edits change this item.
     */
    public List<LatLonPoint> getRoutePoints() {
        return routePoints;
    }

    public void setArrivalStation(BusStationItem arrivalStation) {
        this.arrivalStation = arrivalStation;
    }

    public void setDepartureStation(BusStationItem departureStation) {
        this.departureStation = departureStation;
    }

    @Override public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Mixes the same fields as equals with multiplier 31; for example, base hash 2, null
        // arrival and departure hash 5 give 31*(31*2+0)+5 = 1927.
        result = prime * result
            + ((arrivalStation == null) ? 0 : arrivalStation.hashCode());
        result = prime * result
            + ((departureStation == null) ? 0 : departureStation.hashCode());
        return result;
    }

    public void setRideDuration(float rideDuration) {
        this.rideDuration = rideDuration;
    }

    public void setPassStationCount(int passStationCount) {
        this.passStationCount = passStationCount;
    }

    public void setPassStations(List<BusStationItem> passStations) {
        this.passStations = passStations;
    }

    public void setRoutePoints(List<LatLonPoint> routePoints) {
        this.routePoints = routePoints;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so the Parcel constructor's super(in) reads them back before these.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(departureStation, flags);
        dest.writeParcelable(arrivalStation, flags);
        dest.writeTypedList(routePoints);
        dest.writeInt(passStationCount);
        dest.writeTypedList(passStations);
        dest.writeFloat(rideDuration);
    }

    /**
     * Static CREATOR through which Android, and typed lists such as WrapBusStep's, rebuild this
     * class.
     */
    public static final Creator CREATOR = new WrapRouteBusLineItemCreator();

}
