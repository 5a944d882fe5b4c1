/*
 * Walking route that Gson fills from walkSteps and Android carries in a Parcel, with the steps
 * written after the Path fields; WrapRouteBusWalkItem extends it.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WrapWalkPath extends Path implements Parcelable {


    /**
     * 解析出来的Parcelable 路线
     */

    @com.google.gson.annotations.SerializedName("walkSteps") private List<WalkStep> walkSteps = new ArrayList<>();

    public WrapWalkPath() {
    }

    public WrapWalkPath(Parcel in) {
        super(in);
        // Reads after super(in) to match writeToParcel; subclasses read their own fields after
        // this.
        walkSteps = in.createTypedArrayList(WalkStep.CREATOR);
    }

    public void setWalkSteps(List<WalkStep> walkSteps) {
        this.walkSteps = walkSteps;
    }

    public List<WalkStep> getWalkSteps() {
        return walkSteps;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(walkSteps);
    }

    /**
     * CREATOR for this exact class; WrapRouteBusWalkItem declares its own.
     */
    public static final Creator CREATOR = new WrapWalkPathCreator();


}
