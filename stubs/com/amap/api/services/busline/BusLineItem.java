// Stand-in for AMap's BusLineItem: a bus line (name like "12路(A-B)", type, terminals, times, stops).
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BusLineItem implements Parcelable {
    private float distance;
    private String busLineName, busLineType, cityCode, busLineId, originatingStation, terminalStation, busCompany;
    private List<LatLonPoint> directionsCoordinates = new ArrayList<>();
    private List<LatLonPoint> bounds = new ArrayList<>();
    private Date firstBusTime, lastBusTime;
    private float basicPrice, totalPrice;
    private List<BusStationItem> busStations = new ArrayList<>();

    public BusLineItem() {
    }

    public BusLineItem(Parcel in) {
        distance = in.readFloat();
        busLineName = in.readString();
        busLineType = in.readString();
        cityCode = in.readString();
        busLineId = in.readString();
        originatingStation = in.readString();
        terminalStation = in.readString();
        busCompany = in.readString();
        directionsCoordinates = in.createTypedArrayList(LatLonPoint.CREATOR);
        bounds = in.createTypedArrayList(LatLonPoint.CREATOR);
        long first = in.readLong(), last = in.readLong();
        firstBusTime = first < 0 ? null : new Date(first);
        lastBusTime = last < 0 ? null : new Date(last);
        basicPrice = in.readFloat();
        totalPrice = in.readFloat();
        busStations = in.createTypedArrayList(BusStationItem.CREATOR);
    }

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public String getBusLineName() { return busLineName; }
    public void setBusLineName(String busLineName) { this.busLineName = busLineName; }
    public String getBusLineType() { return busLineType; }
    public void setBusLineType(String busLineType) { this.busLineType = busLineType; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getBusLineId() { return busLineId; }
    public void setBusLineId(String busLineId) { this.busLineId = busLineId; }
    public String getOriginatingStation() { return originatingStation; }
    public void setOriginatingStation(String s) { originatingStation = s; }
    public String getTerminalStation() { return terminalStation; }
    public void setTerminalStation(String s) { terminalStation = s; }
    public String getBusCompany() { return busCompany; }
    public void setBusCompany(String busCompany) { this.busCompany = busCompany; }
    public List<LatLonPoint> getDirectionsCoordinates() { return directionsCoordinates; }
    public void setDirectionsCoordinates(List<LatLonPoint> points) { directionsCoordinates = points; }
    public List<LatLonPoint> getBounds() { return bounds; }
    public void setBounds(List<LatLonPoint> bounds) { this.bounds = bounds; }
    public Date getFirstBusTime() { return firstBusTime; }
    public void setFirstBusTime(Date firstBusTime) { this.firstBusTime = firstBusTime; }
    public Date getLastBusTime() { return lastBusTime; }
    public void setLastBusTime(Date lastBusTime) { this.lastBusTime = lastBusTime; }
    public float getBasicPrice() { return basicPrice; }
    public void setBasicPrice(float basicPrice) { this.basicPrice = basicPrice; }
    public float getTotalPrice() { return totalPrice; }
    public void setTotalPrice(float totalPrice) { this.totalPrice = totalPrice; }
    public List<BusStationItem> getBusStations() { return busStations; }
    public void setBusStations(List<BusStationItem> busStations) { this.busStations = busStations; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BusLineItem && Objects.equals(busLineId, ((BusLineItem) o).busLineId);
    }

    @Override
    public int hashCode() { return Objects.hashCode(busLineId); }

    @Override
    public String toString() { return busLineName; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeString(busLineName);
        dest.writeString(busLineType);
        dest.writeString(cityCode);
        dest.writeString(busLineId);
        dest.writeString(originatingStation);
        dest.writeString(terminalStation);
        dest.writeString(busCompany);
        dest.writeTypedList(directionsCoordinates);
        dest.writeTypedList(bounds);
        dest.writeLong(firstBusTime == null ? -1 : firstBusTime.getTime());
        dest.writeLong(lastBusTime == null ? -1 : lastBusTime.getTime());
        dest.writeFloat(basicPrice);
        dest.writeFloat(totalPrice);
        dest.writeTypedList(busStations);
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel in) { return new BusLineItem(in); }

        @Override
        public BusLineItem[] newArray(int size) { return new BusLineItem[size]; }
    };
}
