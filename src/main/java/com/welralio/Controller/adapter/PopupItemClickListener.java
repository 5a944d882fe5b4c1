/*
 * Reports a click on a popup menu row to PopupMenuAdapter.onItemSelected, passing the position
 * given at construction and the clicked view.
 */
package com.welralio.Controller.adapter;

import android.view.View;

final class PopupItemClickListener implements View.OnClickListener {
    private final int position;
    private final PopupMenuAdapter adapter;

    PopupItemClickListener(int position, PopupMenuAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.onItemSelected(position, v);
    }
}
