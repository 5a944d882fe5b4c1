package com.welralio.Controller.Navigation;

import android.view.View;

final class RouteActionClickListener implements View.OnClickListener {
    final RideDetailFragment owner;

    RouteActionClickListener(RideDetailFragment owner){
        this.owner = owner;
    }


    /**
     * Hands navigation start to the activity, which starts the drive or the ride by the map mode.
     */
    @Override
    public void onClick(View v) {
        owner.activity.startNavigation();
    }
}
