// Stand-in for AMap's DrivePath: a driving route (distance, duration, strategy) and its points.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap's DrivePath also lists its drive steps, tolls and toll distance; this stub keeps only the
 * strategy and a point list.
 */
public class DrivePath extends Path {
    private String strategy;
    private List<LatLonPoint> polyline = new ArrayList<>();

    public DrivePath() {
    }

    public DrivePath(Parcel in) {
        super(in);
        strategy = in.readString();
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    public String getStrategy() { return strategy; }
    public void setStrategy(String strategy) { this.strategy = strategy; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(strategy);
        dest.writeTypedList(polyline);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel in) { return new DrivePath(in); }

        @Override
        public DrivePath[] newArray(int size) { return new DrivePath[size]; }
    };
}
