// Stand-in for AMap's RideRouteResult: the ride paths found between two points.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {
    private List<RidePath> paths = new ArrayList<>();

    public RideRouteResult() {
    }

    protected RideRouteResult(Parcel in) {
        super(in);
        paths = in.createTypedArrayList(RidePath.CREATOR);
    }

    public List<RidePath> getPaths() { return paths; }
    public void setPaths(List<RidePath> paths) { this.paths = paths; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(paths);
    }

    public static final Creator<RideRouteResult> CREATOR = new Creator<RideRouteResult>() {
        @Override
        public RideRouteResult createFromParcel(Parcel in) { return new RideRouteResult(in); }

        @Override
        public RideRouteResult[] newArray(int size) { return new RideRouteResult[size]; }
    };
}
