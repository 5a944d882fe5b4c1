/*
 * Rebuilds WrapRouteBusWalkItem objects from a Parcel and allocates typed arrays of them, as
 * Android Parcelable unmarshalling expects.
 */
package com.welralio.Controller.Navigation.overlay;

import android.os.Parcel;
import android.os.Parcelable;

final class WrapRouteBusWalkItemCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return new WrapRouteBusWalkItem(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new WrapRouteBusWalkItem[size];
  }
}
