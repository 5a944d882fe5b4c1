// Stand-in for AMap's RailwaySpace: a seat class of a train and its fare.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class RailwaySpace implements Parcelable {
    private String code;
    private float cost;

    public RailwaySpace() {
    }

    protected RailwaySpace(Parcel in) {
        code = in.readString();
        cost = in.readFloat();
    }

    public String getCode() { return code; }
    public float getCost() { return cost; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeFloat(cost);
    }

    public static final Creator<RailwaySpace> CREATOR = new Creator<RailwaySpace>() {
        @Override
        public RailwaySpace createFromParcel(Parcel in) { return new RailwaySpace(in); }

        @Override
        public RailwaySpace[] newArray(int size) { return new RailwaySpace[size]; }
    };
}
