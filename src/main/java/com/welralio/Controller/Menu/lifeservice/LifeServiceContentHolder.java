/*
 * Holds the views of one detail row, found by id in the inflated layout. The adapter binds the
 * picture and name and sets the click listener on the container.
 */
package com.welralio.Controller.Menu.lifeservice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.R;

class LifeServiceContentHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    final LifeServiceAdapter adapter;
    TextView title;
    /**
     * Whole-row layout that receives the DetailClickListener.
     */
    LinearLayout container;

    public LifeServiceContentHolder(LifeServiceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.iv_item_life_service_content);
        title = (TextView) itemView.findViewById(R.id.tv_item_life_service_content);
        container = (LinearLayout) itemView.findViewById(R.id.ll_life_service_content);
    }
}
