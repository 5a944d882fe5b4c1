/*
 * Parcelable factory that rebuilds WrapWalkPath from a Parcel and allocates WrapWalkPath arrays of
 * a requested size.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapWalkPathCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new WrapWalkPath(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new WrapWalkPath[size];
    }
}
