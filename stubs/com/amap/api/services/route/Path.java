// Stand-in for AMap's Path: a route's distance (metres) and duration (seconds); base of the route paths.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class Path implements Parcelable {
    // Named apart from the subclasses' fields so that Gson can write every path.
    private float pathDistance;
    private long pathDuration;

    public Path() {
    }

    public Path(Parcel in) {
        pathDistance = in.readFloat();
        pathDuration = in.readLong();
    }

    public float getDistance() { return pathDistance; }
    public void setDistance(float distance) { pathDistance = distance; }
    public long getDuration() { return pathDuration; }
    public void setDuration(long duration) { pathDuration = duration; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(pathDistance);
        dest.writeLong(pathDuration);
    }

    public static final Creator<Path> CREATOR = new Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel in) { return new Path(in); }

        @Override
        public Path[] newArray(int size) { return new Path[size]; }
    };
}
