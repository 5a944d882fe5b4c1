/*
 * Parcelable factory that rebuilds WrapRouteRailwayItem from a Parcel, using its protected
 * constructor from the same package.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapRouteRailwayItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new WrapRouteRailwayItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new WrapRouteRailwayItem[size];
    }
}
