/*
 * Holds a station name with a warn flag, and Android can pass it between components through a
 * Parcel. The Parcel constructor and writeToParcel must handle the fields in the same order: a
 * byte for warn, then the string. CREATOR rebuilds instances through that constructor.
 */
package com.welralio.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StationInfo implements Parcelable {
    boolean warn = false;
    String station;

    protected StationInfo(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 or 0 that is written.
        warn = in.readByte() != 0;
        station = in.readString();
    }

    public StationInfo(boolean warn,String station){
        this.warn = warn;
        this.station = station;
    }

    public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
        @Override
        public StationInfo createFromParcel(Parcel in) {
            return new StationInfo(in);
        }

        @Override
        public StationInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel framework to fill.
            return new StationInfo[size];
        }
    };

    public String getStation() {
        return station;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as read in StationInfo(Parcel)
        dest.writeByte((byte) (warn ? 1 : 0));
        dest.writeString(station);
    }
}
