package com.welralio.Controller.Navigation;

import android.view.View;

final class RouteActionClickListener implements View.OnClickListener {
    final RideDetailFragment owner;

    RouteActionClickListener(RideDetailFragment owner){
        this.owner = owner;
    }


    /**
     * Hands navigation start to the fragment; this listener keeps no state of its own.
     */
    @Override
    public void onClick(View v) {
        owner.startNavigation();
    }
}
