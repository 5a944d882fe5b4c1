/*
 * Parcelable factory for detail entries: it rebuilds one from a Parcel through the bean's Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.welralio.Controller.Menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DetailLifeServiceListBeanCreator
        implements Parcelable.Creator<LifeServiceBean.DetailLifeServiceListBean> {
    @Override public LifeServiceBean.DetailLifeServiceListBean createFromParcel(Parcel in) {
        return new LifeServiceBean.DetailLifeServiceListBean(in);
    }

    @Override
    public LifeServiceBean.DetailLifeServiceListBean[] newArray(int size) {
        return new LifeServiceBean.DetailLifeServiceListBean[size];
    }
}
