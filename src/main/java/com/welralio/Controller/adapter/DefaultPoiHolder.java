/*
 * Holds the icon and name views of one category row; the constructor leaves both null, and
 * DefaultPoiAdapter.onCreateViewHolder fills them from the inflated layout.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultPoiHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView name;

    public DefaultPoiHolder(View itemView) {
        super(itemView);
    }
}
