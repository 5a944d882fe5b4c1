/*
 * Holds the direction text and icon, row layout and connecting line of one route step row, each
 * found once by id, along with the adapter that created it.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.R;

public class RouteStepViewHolder extends RecyclerView.ViewHolder {
    final RouteDetailAdapter adapter;
    TextView directionText;
    ImageView directionIcon;
    LinearLayout itemLayout;
    View routeLine;
    public RouteStepViewHolder(RouteDetailAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        directionText = (TextView) view.findViewById(R.id.tv_direction);
        directionIcon = (ImageView) view.findViewById(R.id.iv_directiom);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_route);
        routeLine = view.findViewById(R.id.item_route_view);
    }
}
