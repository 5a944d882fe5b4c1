/*
 * A service group and its list of detail entries, filled by Gson from JSON and passed between
 * Android components as a Parcelable. Each class writes its fields in writeToParcel and reads them
 * back in its Parcel constructor. Both sides must keep the same order and types, or every later
 * field reads shifted data. The nested list is written with writeTypedList and rebuilt with the
 * detail CREATOR.
 */
package com.welralio.Controller.Menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LifeServiceBean implements Parcelable {
    /**
     * Android finds this public static CREATOR by reflection when it unparcels the class.
     */
    public static final Creator<LifeServiceBean> CREATOR = new LifeServiceBeanCreator();
    @SerializedName("serviceId") public int serviceId;
    @SerializedName("serviceName") public String serviceName;
    @SerializedName("color") public String color;
    @SerializedName("detailLifeServiceList") public List<DetailLifeServiceListBean> details;

    protected LifeServiceBean(Parcel in) {
        serviceId = in.readInt();
        serviceName = in.readString();
        color = in.readString();
        // Must stay last, matching writeTypedList at the end of writeToParcel.
        details = in.createTypedArrayList(DetailLifeServiceListBean.CREATOR);
    }

    /**
     * Zero means no file descriptors are written.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceId);
        dest.writeString(serviceName);
        dest.writeString(color);
        dest.writeTypedList(details);
    }

    public static class DetailLifeServiceListBean implements Parcelable {
        @SerializedName("detailserviceId") public int detailId;
        @SerializedName("detailserviceName") public String name;
        @SerializedName("detailservicePicture") public String pictureUrl;
        @SerializedName("detailserviceTurntype") public String turnType;
        @SerializedName("detailserviceUrl") public String url;
        @SerializedName("serviceId") public int serviceId;

        public static final Creator<DetailLifeServiceListBean> CREATOR =
                new DetailLifeServiceListBeanCreator();

        protected DetailLifeServiceListBean(Parcel in) {
            detailId = in.readInt();
            name = in.readString();
            pictureUrl = in.readString();
            turnType = in.readString();
            url = in.readString();
            // Fields are read in the order writeToParcel writes them: id, name, picture, turn
            // type, url, serviceId.
            serviceId = in.readInt();
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(detailId);
            dest.writeString(name);
            dest.writeString(pictureUrl);
            dest.writeString(turnType);
            dest.writeString(url);
            dest.writeInt(serviceId);
        }
    }
}
