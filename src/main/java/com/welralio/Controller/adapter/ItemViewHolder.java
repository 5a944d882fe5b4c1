/*
 * Empty RecyclerView view holder that only passes the item view to its base class.
 */
package com.welralio.Controller.adapter;

import android.view.View;

public class ItemViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

}
