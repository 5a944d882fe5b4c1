/*
 * Sends a click on a row's route button to PoiListAdapter.onRouteButtonClick with the row position
 * fixed when the listener was built.
 */
package com.welralio.Controller.adapter;

import android.view.View;

final class PoiRouteButtonClickListener implements View.OnClickListener {
    private final int position;
    private final PoiListAdapter adapter;

    PoiRouteButtonClickListener(int position, PoiListAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.onRouteButtonClick(position, v);
    }
}
