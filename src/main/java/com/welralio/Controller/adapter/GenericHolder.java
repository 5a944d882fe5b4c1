/*
 * RecyclerView holder that pairs a row view with a BaseHolder widget and carries two ActionHandler
 * slots, which stay null here.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welralio.Widget.BaseHolder;

public class GenericHolder<D> extends RecyclerView.ViewHolder {
    public final BaseHolder<D> itemWidget;
    public ActionHandler primaryAction;
    public ActionHandler secondaryAction;

    public GenericHolder(View view, BaseHolder<D> widget) {
        super(view);
        itemWidget = widget;
    }
}
