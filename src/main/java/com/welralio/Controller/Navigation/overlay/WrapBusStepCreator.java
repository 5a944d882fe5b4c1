/*
 * Parcelable factory that rebuilds WrapBusStep from a Parcel and makes typed arrays of it.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapBusStepCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new WrapBusStep(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new WrapBusStep[size];
    }
}
