// Stand-in for AMap's BusStationItem: a bus stop with its name, id and point.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.Objects;

public class BusStationItem implements Parcelable {
    private String busStationId, busStationName, cityCode, adCode;
    private LatLonPoint latLonPoint;

    public BusStationItem() {
    }

    public BusStationItem(String busStationId, String busStationName, LatLonPoint latLonPoint) {
        this.busStationId = busStationId;
        this.busStationName = busStationName;
        this.latLonPoint = latLonPoint;
    }

    protected BusStationItem(Parcel in) {
        busStationId = in.readString();
        busStationName = in.readString();
        cityCode = in.readString();
        adCode = in.readString();
        latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
    }

    public String getBusStationId() { return busStationId; }
    public void setBusStationId(String id) { busStationId = id; }
    public String getBusStationName() { return busStationName; }
    public void setBusStationName(String name) { busStationName = name; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(LatLonPoint p) { latLonPoint = p; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BusStationItem && Objects.equals(busStationId, ((BusStationItem) o).busStationId);
    }

    @Override
    public int hashCode() { return Objects.hashCode(busStationId); }

    @Override
    public String toString() { return busStationName; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStationId);
        dest.writeString(busStationName);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeParcelable(latLonPoint, flags);
    }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        @Override
        public BusStationItem createFromParcel(Parcel in) { return new BusStationItem(in); }

        @Override
        public BusStationItem[] newArray(int size) { return new BusStationItem[size]; }
    };
}
