/*
 * Parcelable factory that rebuilds WrapRidePath from a Parcel and allocates WrapRidePath arrays of
 * a given size.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapRidePathCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new WrapRidePath(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new WrapRidePath[size];
    }
}
