/*
 * Walking segment of a bus plan: WrapWalkPath data plus an origin and a destination point, read
 * from Gson or a Parcel.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class WrapRouteBusWalkItem extends WrapWalkPath implements Parcelable {


    /**
     * 解析出来的Parcelable 路线
     */

    @com.google.gson.annotations.SerializedName("origin") private LatLonPoint origin;
    @com.google.gson.annotations.SerializedName("destination") private LatLonPoint destination;

    public WrapRouteBusWalkItem() {
    }

    public WrapRouteBusWalkItem(Parcel in) {
        // super(in) first consumes the Path fields and walk steps, then the two points follow in
        // the order writeToParcel uses.
        super(in);
        // A null point written by writeParcelable comes back as null.
        origin = in.readParcelable(LatLonPoint.class.getClassLoader());
        destination = in.readParcelable(LatLonPoint.class.getClassLoader());
    }

    public void setDestination(LatLonPoint destination) {
        this.destination = destination;
    }

    public void setOrigin(LatLonPoint origin) {
        this.origin = origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
    }

    /**
     * Hides WrapWalkPath's CREATOR so that reading this type yields the subclass with its points.
     */
    public static final Creator CREATOR = new WrapRouteBusWalkItemCreator();

}
