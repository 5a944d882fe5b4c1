/*
 * Forwards a click to RouteListAdapter.toggleSelection with the RouteModel and its row position,
 * both captured at construction, plus the clicked view. The adapter thus gets both the item and
 * its index in one call.
 */
package com.welralio.Controller.adapter;

import android.view.View;

import com.welralio.Model.RouteModel;

final class RouteToggleClickListener implements View.OnClickListener {
    private final int position;
    private final RouteListAdapter adapter;
    private final RouteModel route;

    RouteToggleClickListener(int position, RouteListAdapter adapter, RouteModel route) {
        this.position = position;
        this.adapter = adapter;
        this.route = route;
    }

    @Override
    public final void onClick(View view) {
        adapter.toggleSelection(route, position, view);
    }
}
