// Stand-in for AMap's RailwayStationItem: a railway station of a train leg.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem implements Parcelable {
    private String id, name, adcode, time;
    private LatLonPoint location;

    public RailwayStationItem() {
    }

    protected RailwayStationItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        adcode = in.readString();
        time = in.readString();
        location = in.readParcelable(LatLonPoint.class.getClassLoader());
    }

    public String getID() { return id; }
    public String getName() { return name; }
    public String getAdcode() { return adcode; }
    public String getTime() { return time; }
    public LatLonPoint getLocation() { return location; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(adcode);
        dest.writeString(time);
        dest.writeParcelable(location, flags);
    }

    public static final Creator<RailwayStationItem> CREATOR = new Creator<RailwayStationItem>() {
        @Override
        public RailwayStationItem createFromParcel(Parcel in) { return new RailwayStationItem(in); }

        @Override
        public RailwayStationItem[] newArray(int size) { return new RailwayStationItem[size]; }
    };
}
