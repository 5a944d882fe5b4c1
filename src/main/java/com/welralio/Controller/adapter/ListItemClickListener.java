/*
 * Forwards a click to BaseListAdapter.onItemClick with the row position captured when the listener
 * was built, so the adapter learns which row was tapped and gets the clicked view.
 */
package com.welralio.Controller.adapter;

import android.view.View;

final class ListItemClickListener implements View.OnClickListener {
    private final int position;
    private final BaseListAdapter adapter;

    ListItemClickListener(int position, BaseListAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.onItemClick(this.position, v);
    }
}
