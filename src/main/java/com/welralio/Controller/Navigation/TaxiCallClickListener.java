/*
 * On click, asks the owner's activity to open a taxi-hailing service, passing the fragment's host
 * activity.
 */
package com.welralio.Controller.Navigation;

import android.view.View;

final class TaxiCallClickListener implements View.OnClickListener {
    final RideDetailFragment owner;

    TaxiCallClickListener(RideDetailFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.openDidiTaxi(owner.getActivity());
    }
}
