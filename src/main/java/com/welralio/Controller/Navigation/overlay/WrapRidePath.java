/*
 * Riding route that Gson fills from rideSteps and Android carries in a Parcel: Path fields first,
 * then the step list.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.Path;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

public class WrapRidePath extends Path implements Parcelable {


    /**
     * 解析出来的Parcelable 路线
     */

    @com.google.gson.annotations.SerializedName("rideSteps") private List<RideStep> rideSteps = new ArrayList<>();

    public WrapRidePath() {
    }

    public WrapRidePath(Parcel in) {
        super(in);
        // Must read after super(in), matching writeToParcel, where the steps follow the base
        // fields.
        rideSteps = in.createTypedArrayList(RideStep.CREATOR);
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<RideStep> getRideSteps() {
        return rideSteps;
    }

    public void setRideSteps(List<RideStep> rideSteps) {
        this.rideSteps = rideSteps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(rideSteps);
    }

    /**
     * CREATOR used by Android to rebuild this type from a Parcel.
     */
    public static final Creator CREATOR = new WrapRidePathCreator();

}
