// Stand-in for AMap's TaxiItem: a taxi leg of a bus plan (points, distance, duration).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class TaxiItem implements Parcelable {
    private LatLonPoint origin, destination;
    private float distance, duration;

    public TaxiItem() {
    }

    protected TaxiItem(Parcel in) {
        origin = in.readParcelable(LatLonPoint.class.getClassLoader());
        destination = in.readParcelable(LatLonPoint.class.getClassLoader());
        distance = in.readFloat();
        duration = in.readFloat();
    }

    public LatLonPoint getOrigin() { return origin; }
    public void setOrigin(LatLonPoint origin) { this.origin = origin; }
    public LatLonPoint getDestination() { return destination; }
    public void setDestination(LatLonPoint destination) { this.destination = destination; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
    }

    public static final Creator<TaxiItem> CREATOR = new Creator<TaxiItem>() {
        @Override
        public TaxiItem createFromParcel(Parcel in) { return new TaxiItem(in); }

        @Override
        public TaxiItem[] newArray(int size) { return new TaxiItem[size]; }
    };
}
