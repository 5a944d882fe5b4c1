/*
 * Holds the title text and color swatch of one service group row, looked up by id once when the
 * adapter creates the holder, so binding only sets their content.
 */
package com.welralio.Controller.Menu.lifeservice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.R;

class LifeServiceTitleHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    final LifeServiceAdapter adapter;
    TextView title;

    public LifeServiceTitleHolder(LifeServiceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        title = (TextView) itemView.findViewById(R.id.tv_item_life_service);
        icon = (ImageView) itemView.findViewById(R.id.iv_item_life_service);
    }
}
