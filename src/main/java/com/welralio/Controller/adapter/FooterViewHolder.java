/*
 * Holds the collect icon and label of the route detail footer row; RouteDetailAdapter creates it
 * for view type 1 and sets both views from its collected flag when binding.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public ImageView collectIcon;
    public TextView collectText;
    final RouteDetailAdapter adapter;
    public FooterViewHolder(final RouteDetailAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        collectIcon = (ImageView) view.findViewById(R.id.icon_collect);
        collectText = (TextView) view.findViewById(R.id.tv_msg);
    }
}
