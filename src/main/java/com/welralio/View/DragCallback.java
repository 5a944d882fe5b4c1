/*
 * ViewDragHelper callback that lets a WrapBottomSheetBehavior drag its sheet vertically, reading
 * and writing the behavior's fields directly. The helper asks tryCaptureView before a drag starts
 * and reports each move through onViewPositionChanged to dispatchOnSlide. Every move is clamped
 * between minOffset and either maxOffset or, when the sheet is hideable, parentHeight. On release,
 * onViewReleased picks a target top and state, then either settles through SettleRunnable or sets
 * the state at once.
 */
package com.welralio.View;

import android.view.View;

final class DragCallback extends android.support.v4.widget.ViewDragHelper.Callback {
    final WrapBottomSheetBehavior behavior;

    DragCallback(WrapBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    // Whether the touched view may be captured for dragging
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // No new capture while the behavior state is 1, the value onViewDragStateChanged stores
        // when dragging begins.
        if (behavior.state == 1) {
            return false;
        } else if (behavior.ignoreEvents) {
            return false;
        } else if (behavior.state == 3 && behavior.activePointerId == pointerId) {
            View scroll = behavior.nestedScrollingChild;
            return scroll == null || !android.support.v4.view.ViewCompat.canScrollVertically(scroll, -1) ? behavior.sheetView != null && behavior.sheetView == child : false;
        } else {
            return behavior.sheetView != null && behavior.sheetView == child;
        }
    }

    // Position of the dragged view changed
    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        behavior.dispatchOnSlide(top);
    }

    // Drag state changed
    @Override
    public void onViewDragStateChanged(int state) {
        if (state == 1) {
            behavior.setStateInternal(1);
        }
    }

    // Dragged view released: settle to expanded, hidden or collapsed
    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int top;
        int targetState;
        // Any upward fling expands. The hide check runs before the zero-velocity case, so a
        // hideable sheet can hide without a fling.
        if (yvel < 0) {
            top = behavior.minOffset;
            targetState = 3;
        } else if (behavior.hideable && behavior.shouldHide(releasedChild, yvel)) {
            top = behavior.parentHeight;
            targetState = 5;
        } else if (yvel == 0) {
            int currentTop = releasedChild.getTop();
            if (Math.abs(currentTop - behavior.minOffset) < Math.abs(currentTop - behavior.maxOffset)) {
                top = behavior.minOffset;
                targetState = 3;
            } else {
                top = behavior.maxOffset;
                targetState = 4;
            }
        } else {
            // Any other downward fling collapses.
            top = behavior.maxOffset;
            targetState = 4;
        }
        // State 2 is set only when settleCapturedViewAt returns true, and a SettleRunnable then applies targetState.
        // Otherwise targetState applies immediately.
        if (behavior.viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
            behavior.setStateInternal(2);
            android.support.v4.view.ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(behavior, releasedChild, targetState));
        } else {
            behavior.setStateInternal(targetState);
        }
    }

    // Clamps the vertical position
    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // Hideable sheets may be dragged down to parentHeight, fully below the parent.
        return behavior.constrain(top, behavior.minOffset, behavior.hideable ? behavior.parentHeight : behavior.maxOffset);
    }

    // Vertical drag range
    @Override
    public int getViewVerticalDragRange(View child) {
        return behavior.hideable ? behavior.parentHeight - behavior.minOffset : behavior.maxOffset - behavior.minOffset;
    }

    // Keeps the horizontal position unchanged
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return child.getLeft();
    }
}
