/*
 * Translates each state of the results sheet into calls on the activity and the search bar,
 * through the owning fragment's mainActivity and parentController fields, which must be set before
 * the sheet moves. Expanding hides the bottom container and panel. Collapsing restores search-head
 * mode and bar style 3. Hiding restores the head, container, status colour, panel and bar style
 * together.
 */
package com.welralio.Controller.Search;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.View.BottomSheetCallback;
import com.welralio.View.WrapBottomSheetBehavior;

/**
 * Keeps the activity's head, status bar and bottom panels in step with the PoiAroundFragment
 * results sheet. The log names each state.
 */
final class SheetStateCallback extends BottomSheetCallback {
    /**
     * Read on every state change; PoiAroundFragment attaches this callback in initViews only after
     * setting both fields it uses.
     */
    final PoiAroundFragment poiAroundFragment;

    SheetStateCallback(PoiAroundFragment poiAroundFragment) {
        this.poiAroundFragment = poiAroundFragment;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Stays "null" for a state not matched below, which then only logs.
        String stateName = "null";
        switch(newState) {
            case WrapBottomSheetBehavior.STATE_DRAGGING:
                stateName = "STATE_DRAGGING";
                break;
            case WrapBottomSheetBehavior.STATE_SETTLING:
                stateName = "STATE_SETTLING";
                break;
            case WrapBottomSheetBehavior.STATE_EXPANDED:
                stateName = "STATE_EXPANDED";
                // Head mode and status colour change only while a PoiAroundFragment holds
                // fl_fragment. After saveToHistory has put a SearchItemFragment there, expanding
                // leaves them alone but still hides the bottom views.
                if (FragmentTransactionHelper.getInstance(this.poiAroundFragment.mainActivity).findFragmentById(R.id.fl_fragment) instanceof PoiAroundFragment) {
                    this.poiAroundFragment.mainActivity.setSearchHeadMode(false);
                    this.poiAroundFragment.mainActivity.setStatusBarColor(R.color.color_F1F1F1);
                }

                this.poiAroundFragment.mainActivity.setBottomContainerShown(false);
                this.poiAroundFragment.mainActivity.setBottomPanelVisible(false);
                break;
            case WrapBottomSheetBehavior.STATE_COLLAPSED:
                stateName = "STATE_COLLAPSED";
                this.poiAroundFragment.mainActivity.setSearchHeadMode(true);
                this.poiAroundFragment.parentController.applySearchBarStyle(3);
                break;
            // This is the last case, so no break is needed.
            case WrapBottomSheetBehavior.STATE_HIDDEN:
                stateName = "STATE_HIDDEN";
                this.poiAroundFragment.mainActivity.setSearchHeadMode(true);
                this.poiAroundFragment.mainActivity.setBottomContainerShown(true);
                this.poiAroundFragment.mainActivity.setStatusBarColor(R.color.color_status);
                this.poiAroundFragment.mainActivity.setBottomPanelVisible(true);
                this.poiAroundFragment.parentController.applySearchBarStyle(3);
        }

        // Dragging and settling only log.
        Log.d("MainActivity", "newState:" + stateName);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
