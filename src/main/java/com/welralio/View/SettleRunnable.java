package com.welralio.View;

import android.view.View;

/**
 * Keeps posting itself until the drag helper has settled, then applies the target state.
 */
class SettleRunnable implements Runnable {

    final WrapBottomSheetBehavior behavior;

    private final View view;

    private final int targetState;

    SettleRunnable(WrapBottomSheetBehavior behavior, View view, int state) {
        this.behavior = behavior;
        this.view = view;
        targetState = state;
    }

    @Override
    public void run() {
        if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
            android.support.v4.view.ViewCompat.postOnAnimation(view, this);
        } else {
            // Reached when viewDragHelper is null or its continueSettling(true) returns false. The target state
            // is applied only then.
            behavior.setStateInternal(targetState);
        }
    }
}
