/*
 * Forwards a click on the start control to RouteDetailAdapter.onStartClick; it carries no
 * position, only the clicked view.
 */
package com.welralio.Controller.adapter;

import android.view.View;

final class RouteStartClickListener implements View.OnClickListener {
    private final RouteDetailAdapter adapter;

    RouteStartClickListener(RouteDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.onStartClick(v);
    }
}
