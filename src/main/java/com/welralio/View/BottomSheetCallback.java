package com.welralio.View;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Callback for monitoring events about bottom sheets.
 */
public abstract class BottomSheetCallback {

    /**
     * Called when the bottom sheet changes its state.
     *
     * @param bottomSheet The bottom sheet view.
     * @param newState    The new state.
     */
    public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

    /**
     * Called when the bottom sheet slides.
     *
     * @param bottomSheet The bottom sheet view.
     * @param slideOffset The new offset of this bottom sheet.
     */
    public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
}
