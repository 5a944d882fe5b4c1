// Stand-in for AMap's Railway: a train (id and name); base of RouteRailwayItem.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class Railway implements Parcelable {
    private String id, name;

    public Railway() {
    }

    public Railway(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Railway> CREATOR = new Creator<Railway>() {
        @Override
        public Railway createFromParcel(Parcel in) { return new Railway(in); }

        @Override
        public Railway[] newArray(int size) { return new Railway[size]; }
    };
}
