// Stand-in for AMap's BusPath: one bus plan (fare, bus and walk distances, steps).
package com.amap.api.services.route;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    // JSON names as the code's stored routes (WrapBusPath) read them.
    @SerializedName("cost")
    private float cost;
    @SerializedName("isNightBus")
    private boolean nightBus;
    @SerializedName("distance")
    private float busDistance;
    @SerializedName("walkDis")
    private float walkDistance;
    @SerializedName("e")
    private List<BusStep> steps = new ArrayList<>();

    public BusPath() {
    }

    public BusPath(Parcel in) {
        super(in);
        cost = in.readFloat();
        nightBus = in.readInt() != 0;
        busDistance = in.readFloat();
        walkDistance = in.readFloat();
        steps = in.createTypedArrayList(BusStep.CREATOR);
    }

    public float getCost() { return cost; }
    public void setCost(float cost) { this.cost = cost; }
    public boolean isNightBus() { return nightBus; }
    public void setNightBus(boolean nightBus) { this.nightBus = nightBus; }
    public float getBusDistance() { return busDistance; }
    public void setBusDistance(float busDistance) { this.busDistance = busDistance; }
    public float getWalkDistance() { return walkDistance; }
    public void setWalkDistance(float walkDistance) { this.walkDistance = walkDistance; }
    public List<BusStep> getSteps() { return steps; }
    public void setSteps(List<BusStep> steps) { this.steps = steps; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(cost);
        dest.writeInt(nightBus ? 1 : 0);
        dest.writeFloat(busDistance);
        dest.writeFloat(walkDistance);
        dest.writeTypedList(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) { return new BusPath(in); }

        @Override
        public BusPath[] newArray(int size) { return new BusPath[size]; }
    };
}
