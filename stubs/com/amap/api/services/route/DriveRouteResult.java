// Stand-in for AMap's DriveRouteResult: the drive paths found between two points.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap's DriveRouteResult also gives the taxi cost and the drive query; this stub adds only the
 * paths to RouteResult.
 */
public class DriveRouteResult extends RouteResult {
    private List<DrivePath> paths = new ArrayList<>();

    public DriveRouteResult() {
    }

    protected DriveRouteResult(Parcel in) {
        super(in);
        paths = in.createTypedArrayList(DrivePath.CREATOR);
    }

    public List<DrivePath> getPaths() { return paths; }
    public void setPaths(List<DrivePath> paths) { this.paths = paths; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(paths);
    }

    public static final Creator<DriveRouteResult> CREATOR = new Creator<DriveRouteResult>() {
        @Override
        public DriveRouteResult createFromParcel(Parcel in) { return new DriveRouteResult(in); }

        @Override
        public DriveRouteResult[] newArray(int size) { return new DriveRouteResult[size]; }
    };
}
