/*
 * Plain holder for a search result row; PoiListAdapter fills its five view fields right after
 * construction, so they are null until then.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PoiItemHolder extends RecyclerView.ViewHolder {
    TextView distanceText;
    TextView nameText;
    TextView addressText;
    LinearLayout rootLayout;
    Button routeButton;

    public PoiItemHolder(View view) {
        super(view);
    }
}
