/*
 * Sends a click on a row's root view to PoiListAdapter.onRootClick with the row position fixed
 * when the listener was built.
 */
package com.welralio.Controller.adapter;

import android.view.View;

final class PoiRootClickListener implements View.OnClickListener {
    private final int position;
    private final PoiListAdapter adapter;

    PoiRootClickListener(int position, PoiListAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.onRootClick(position, v);
    }
}
