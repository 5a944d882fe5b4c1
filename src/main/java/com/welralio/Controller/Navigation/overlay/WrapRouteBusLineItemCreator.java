/*
 * Parcelable factory that rebuilds WrapRouteBusLineItem from a Parcel and allocates arrays of it
 * for typed reads.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapRouteBusLineItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new WrapRouteBusLineItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new WrapRouteBusLineItem[size];
    }
}
