/*
 * Forwards clicks on its view to ShowCollectActivity.onBack, casting the stored target each time,
 * so it must be that activity.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class ShowCollectClickListener implements View.OnClickListener {
    private final Object target;

    public ShowCollectClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((ShowCollectActivity) target).onBack(view);
    }
}
