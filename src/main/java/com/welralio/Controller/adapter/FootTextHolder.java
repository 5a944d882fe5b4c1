package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * footText is not set by the constructor; it stays null until the creator assigns it.
 */
public class FootTextHolder extends RecyclerView.ViewHolder {
    TextView footText;

    public FootTextHolder(View itemView) {
        super(itemView);
    }
}
