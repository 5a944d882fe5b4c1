/*
 * Parcel creator callbacks for WrapBottomSheetBehavior.SavedState. createFromParcel builds the
 * state from the parcel using the given class loader, and newArray allocates an array of the
 * requested size.
 */
package com.welralio.View;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<WrapBottomSheetBehavior.SavedState> {
    SavedStateCreator() {
    }

    @Override
    public WrapBottomSheetBehavior.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new WrapBottomSheetBehavior.SavedState(in, loader);
    }

    @Override
    public WrapBottomSheetBehavior.SavedState[] newArray(int size) {
        return new WrapBottomSheetBehavior.SavedState[size];
    }
}
