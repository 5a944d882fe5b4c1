/*
 * One leg of a bus plan, holding candidate bus lines, entrance and exit doorways, and optional
 * railway, taxi and walk parts. Gson fills it by the annotated keys, and Android moves it through
 * a Parcel. Reading and writing share one order (walk item, bus lines, entrance, exit, railway,
 * taxi), and any change to one side must be mirrored in the other.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.Doorway;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.TaxiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线步骤类
 */


public class WrapBusStep implements Parcelable {


    /**
     * 解析出来的Parcelable 公交路线步骤
     */

    @com.google.gson.annotations.SerializedName("b") private List<WrapRouteBusLineItem> busLineItems = new ArrayList<WrapRouteBusLineItem>();
    @com.google.gson.annotations.SerializedName("c") private Doorway entrance;
    @com.google.gson.annotations.SerializedName("d") private Doorway exit;
    @com.google.gson.annotations.SerializedName("e") private WrapRouteRailwayItem railwayItem;
    @com.google.gson.annotations.SerializedName("f") private TaxiItem taxiItem;
    @com.google.gson.annotations.SerializedName("wrapRouteBusWalkItem") private WrapRouteBusWalkItem walkItem;

    /**
     * 构造方法
     */
    public WrapBusStep() {
    }

    /**
     * Parcelable 构造函数  根据容器 得到公交步骤类
     */

    public WrapBusStep(Parcel in) {
        // Each nested readParcelable gets a class loader to resolve the class name stored by
        // writeParcelable; a null written there reads back as null.
        walkItem = in.readParcelable(RouteBusWalkItem.class.getClassLoader());
        // Bus lines are rebuilt with WrapRouteBusLineItem.CREATOR, so they keep their subclass
        // fields.
        busLineItems = in.createTypedArrayList(WrapRouteBusLineItem.CREATOR);
        entrance = in.readParcelable(Doorway.class.getClassLoader());
        exit = in.readParcelable(Doorway.class.getClassLoader());
        railwayItem = in.readParcelable(RouteRailwayItem.class.getClassLoader());
        taxiItem = in.readParcelable(TaxiItem.class.getClassLoader());
    }

    /**
     * 获取换乘指令中的公交的实体类。
     *
     * @return 换乘指令中的公交线路。为空或没有则返回null
     */
    @Deprecated

    public WrapRouteBusLineItem getBusLineItem() {
        // Both a null list and an empty one give null; otherwise the first candidate line is
        // returned.
        if (busLineItems == null || busLineItems.size() == 0) {
            return null;
        } else {
            return busLineItems.get(0);
        }

    }

    /**
     * 获取可选公交方案。
     *
     * @return 可选公交方案
     */
    public List<WrapRouteBusLineItem> getBusLineItems() {
        // The field itself is returned, so edits to the list change this step.
        return busLineItems;
    }

    public Doorway getEntrance() {
        return entrance;
    }

    public Doorway getExit() {
        return exit;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public WrapRouteRailwayItem getRailwayItem() {
        return railwayItem;
    }

    public TaxiItem getTaxiItem() {
        return taxiItem;
    }

    public WrapRouteBusWalkItem getWalkItem() {
        return walkItem;
    }

    public void setBusLineItems(List<WrapRouteBusLineItem> busLineItems) {
        this.busLineItems = busLineItems;
    }

    public void setEntrance(Doorway entrance) {
        this.entrance = entrance;
    }

    public void setExit(Doorway exit) {
        this.exit = exit;
    }

    public void setRailwayItem(WrapRouteRailwayItem railwayItem) {
        this.railwayItem = railwayItem;
    }

    public void setTaxiItem(TaxiItem taxiItem) {
        this.taxiItem = taxiItem;
    }

    public void setWalkItem(WrapRouteBusWalkItem walkItem) {
        this.walkItem = walkItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads; flags pass through to the nested
        // objects.
        dest.writeParcelable(walkItem, flags);
        dest.writeTypedList(busLineItems);
        dest.writeParcelable(entrance, flags);
        dest.writeParcelable(exit, flags);
        dest.writeParcelable(railwayItem, flags);
        dest.writeParcelable(taxiItem, flags);
    }

    /**
     * Static CREATOR that Android uses to rebuild this step, including inside typed lists of
     * steps.
     */
    public static final Creator CREATOR = new WrapBusStepCreator();


}
