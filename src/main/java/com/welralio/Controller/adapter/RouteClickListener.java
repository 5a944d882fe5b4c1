/*
 * Passes a click to RouteListAdapter.onRouteClicked with the RouteModel held since construction,
 * so the adapter gets the route object itself rather than a row index.
 */
package com.welralio.Controller.adapter;

import android.view.View;

import com.welralio.Model.RouteModel;

final class RouteClickListener implements View.OnClickListener {
    private final RouteListAdapter adapter;
    private final RouteModel route;

    RouteClickListener(RouteListAdapter adapter, RouteModel route) {
        this.adapter = adapter;
        this.route = route;
    }

    @Override
    public final void onClick(View v) {
        adapter.onRouteClicked(route, v);
    }
}
