/*
 * Stateless click listener that passes each clicked View straight to
 * RideDetailFragment.access$1600, so one instance can serve several views.
 */
package com.welralio.Controller.Navigation;

import android.view.View;

final class RideDetailClickForwarderB implements View.OnClickListener {
    public RideDetailClickForwarderB() {
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }

    private final void invoke(View view) {
        RideDetailFragment.access$1600(view);
    }
}
