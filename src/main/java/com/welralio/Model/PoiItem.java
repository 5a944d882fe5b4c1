/*
 * Value object for a place, passed between screens through a Parcel. CREATOR rebuilds it by
 * reading the fields in the same order that writeToParcel writes them: name, distance, address,
 * phone, lat, lng. equals and hashCode use only name, lat and lng, so items that differ only in
 * distance, address or phone are equal.
 */
package com.welralio.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place shown in the search lists: distance is the ready label ("1.2km"), lat/lng its position.
 * Two items are equal when name and position agree.
 */
public class PoiItem implements Parcelable {
    public String name;
    public String distance;
    public String address;
    public String phone;
    public double lat;
    public double lng;

    public PoiItem() {
    }

    /**
     * A Parcel carries no field names, so this read order must match writeToParcel exactly;
     * swapping two string writes would put, say, the address into phone.
     */
    protected PoiItem(Parcel in) {
        name = in.readString();
        distance = in.readString();
        address = in.readString();
        phone = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PoiItem)) return false;
        PoiItem other = (PoiItem) o;
        // Coordinates compare with ==, so equality needs identical doubles; name may be null on
        // both sides.
        return lat == other.lat && lng == other.lng
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal items get equal hashes.
        return (name == null ? 0 : name.hashCode()) * 31 + Double.valueOf(lat).hashCode() * 17 + Double.valueOf(lng).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(distance);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
