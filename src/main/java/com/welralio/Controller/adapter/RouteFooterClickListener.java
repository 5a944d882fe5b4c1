/*
 * Forwards a footer click to RouteDetailAdapter.onFooterClick; it carries no position, only the
 * clicked view.
 */
package com.welralio.Controller.adapter;

import android.view.View;

final class RouteFooterClickListener implements View.OnClickListener {
    private final RouteDetailAdapter adapter;

    RouteFooterClickListener(RouteDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.onFooterClick(v);
    }
}
