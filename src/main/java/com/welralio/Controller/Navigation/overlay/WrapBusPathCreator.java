/*
 * Parcelable factory that rebuilds WrapBusPath from a Parcel and creates typed arrays for bulk
 * reads.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapBusPathCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new WrapBusPath(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new WrapBusPath[size];
    }
}
