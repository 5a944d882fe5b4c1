/*
 * Bus route plan that Gson can fill and Android can pass in a Parcel, adding cost, a night-bus
 * flag, transit and walk distances, and its steps to the base Path. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them: Path fields, cost, night flag,
 * transit distance, walk distance, steps.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析公交路线
 */

public class WrapBusPath extends Path implements Parcelable {

    /**
     * 解析出来的Parcelable 公交路线信息
     */
    @com.google.gson.annotations.SerializedName("e") private List<WrapBusStep> busSteps = new ArrayList<WrapBusStep>();

    /**
     * 公交导航成本
     */
    @com.google.gson.annotations.SerializedName("cost") private float cost;

    /**
     * 是否是夜班车
     */
    @com.google.gson.annotations.SerializedName("isNightBus") private boolean nightBus;


    /**
     * 乘公交的距离
     */
    @com.google.gson.annotations.SerializedName("distance") private float transitDistance;

    /**
     * 步行的距离
     */
    @com.google.gson.annotations.SerializedName("walkDis") private float walkDistance;

    /**
     * The empty constructor lets Gson and the setters build the object.
     */
    public WrapBusPath() {
    }

    public WrapBusPath(Parcel in) {
        super(in);
        cost = in.readFloat();
        // The flag travels as a one-element boolean array, matching the write side.
        boolean [] temp = new boolean[1];
        in.readBooleanArray(temp);
        nightBus = temp[0];
        transitDistance = in.readFloat();
        walkDistance = in.readFloat();
        // Steps are rebuilt through WrapBusStep.CREATOR, so they come back as WrapBusStep objects.
        busSteps = in.createTypedArrayList(WrapBusStep.CREATOR);
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setNightBus(boolean nightBus) {
        this.nightBus = nightBus;
    }

    public void setBusSteps(List<WrapBusStep> busSteps) {
        this.busSteps = busSteps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTransitDistance(float transitDistance) {
        this.transitDistance = transitDistance;
    }

    public float getWalkDistance() {
        return walkDistance;
    }


    /**
     * 获取价格
     *
     * @return 价格
     */
    public float getCost() {
        return cost;
    }

    /**
     * 返回是否是夜班车
     *
     * @return 如果是夜班车，返回true；否则，返回false
     */
    public boolean isNightBus() {
        return nightBus;
    }

    /**
     * 获取该线路换乘指令的数据项列表。Parcelable对象
     *
     * @return 该线路换乘指令的数据项列表 ，Parcelable对象
     */
    public List<WrapBusStep> getBusSteps() {
        // Returns the stored list itself, so changes made through it affect this path.
        return busSteps;
    }

    /**
     * 返回线路距离。
     *
     * @return 距离
     */
    public float getTransitDistance() {
        return transitDistance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base Path fields go first so the Parcel constructor's super(in) consumes them before
        // this class's values.
        super.writeToParcel(dest, flags);
        dest.writeFloat(cost);
        dest.writeBooleanArray(new boolean[] { nightBus });
        dest.writeFloat(transitDistance);
        dest.writeFloat(walkDistance);
        dest.writeTypedList(busSteps);
    }

    /**
     * Android looks up this static CREATOR when reading the type back from a Parcel.
     */
    public static final Creator CREATOR = new WrapBusPathCreator();


}
