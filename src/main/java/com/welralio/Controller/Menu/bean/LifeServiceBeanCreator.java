/*
 * Parcelable factory that rebuilds a LifeServiceBean through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.welralio.Controller.Menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LifeServiceBeanCreator implements Parcelable.Creator<LifeServiceBean> {
    @Override public LifeServiceBean createFromParcel(Parcel in) {
        return new LifeServiceBean(in);
    }

    @Override public LifeServiceBean[] newArray(int size) {
        return new LifeServiceBean[size];
    }
}
