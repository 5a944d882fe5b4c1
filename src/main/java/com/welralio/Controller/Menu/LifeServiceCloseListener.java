/*
 * Ends the LifeServiceActivity it holds when its view is clicked, with the same effect as the back
 * listener.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class LifeServiceCloseListener implements View.OnClickListener {
    final LifeServiceActivity activity;

    LifeServiceCloseListener(LifeServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
