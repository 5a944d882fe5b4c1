package com.welralio.Controller.Search;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.View.BottomSheetCallback;

/**
 * Keeps the activity's head, status bar and bottom panels in step with the PoiAroundFragment
 * results sheet. The state numbers match the names in the log text.
 */
final class SheetStateCallback extends BottomSheetCallback {
    final PoiAroundFragment poiAroundFragment;

    SheetStateCallback(PoiAroundFragment poiAroundFragment) {
        this.poiAroundFragment = poiAroundFragment;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        String stateName = "null";
        switch(newState) {
            case 1:
                stateName = "STATE_DRAGGING";
                break;
            case 2:
                stateName = "STATE_SETTLING";
                break;
            case 3:
                stateName = "STATE_EXPANDED";
                // The head and status bar change only while a PoiAroundFragment is in fl_fragment.
                // The bottom panels are hidden either way.
                if (FragmentTransactionHelper.getInstance(this.poiAroundFragment.mainActivity).findFragmentById(R.id.fl_fragment) instanceof PoiAroundFragment) {
                    this.poiAroundFragment.mainActivity.setSearchHeadMode(false);
                    this.poiAroundFragment.mainActivity.setStatusBarColor(R.color.color_F1F1F1);
                }

                this.poiAroundFragment.mainActivity.setBottomContainerShown(false);
                this.poiAroundFragment.mainActivity.setBottomPanelVisible(false);
                break;
            case 4:
                stateName = "STATE_COLLAPSED";
                this.poiAroundFragment.mainActivity.setSearchHeadMode(true);
                this.poiAroundFragment.parentController.applySearchBarStyle(3);
                break;
            case 5:
                // Hiding undoes the expanded changes and shows the bottom panels again.
                stateName = "STATE_HIDDEN";
                this.poiAroundFragment.mainActivity.setSearchHeadMode(true);
                this.poiAroundFragment.mainActivity.setBottomContainerShown(true);
                this.poiAroundFragment.mainActivity.setStatusBarColor(R.color.color_status);
                this.poiAroundFragment.mainActivity.setBottomPanelVisible(true);
                this.poiAroundFragment.parentController.applySearchBarStyle(3);
        }

        // States 1 and 2 only log.
        Log.d("MainActivity", "newState:" + stateName);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
