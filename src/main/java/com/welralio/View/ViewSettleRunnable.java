/*
 * Deferred task that, when run, asks the WrapBottomSheetBehavior to start the settling animation
 * of the stored view toward the stored state.
 */
package com.welralio.View;

import android.view.View;

final class ViewSettleRunnable implements Runnable
{
    final WrapBottomSheetBehavior behavior;

    final int state;

    final View view;

    ViewSettleRunnable(WrapBottomSheetBehavior behavior, View view, int state) {
        this.behavior = behavior;
        this.view = view;
        this.state = state;
    }

    @Override
    public void run()
    {
        behavior.startSettlingAnimation(view, state);
    }
}
