// Stand-in for AMap's WalkPath: a walking route and its steps.
package com.amap.api.services.route;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {
    // The JSON name the code's stored routes use for walk steps.
    @SerializedName("walkSteps")
    private List<WalkStep> steps = new ArrayList<>();

    public WalkPath() {
    }

    public WalkPath(Parcel in) {
        super(in);
        steps = in.createTypedArrayList(WalkStep.CREATOR);
    }

    public List<WalkStep> getSteps() { return steps; }
    public void setSteps(List<WalkStep> steps) { this.steps = steps; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(steps);
    }

    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel in) { return new WalkPath(in); }

        @Override
        public WalkPath[] newArray(int size) { return new WalkPath[size]; }
    };
}
