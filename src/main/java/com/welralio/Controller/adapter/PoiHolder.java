/*
 * Holds the views of one place row; the constructor sets none of them, so
 * CityRecord.onCreateViewHolder assigns each field from the inflated layout before any bind reads
 * it.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PoiHolder extends RecyclerView.ViewHolder {
    TextView addressText;
    TextView distanceText;
    LinearLayout rootLayout;
    TextView nameText;
    TextView phoneButton;
    TextView routeButton;
    View dividerView;

    public PoiHolder(View itemView) {
        super(itemView);
    }
}
