/*
 * Inflates a layout into a view with no parent, tags that view with this holder so the holder can
 * be recovered from it, and registers the holder as the view's layout-change listener. Subclasses
 * find child views through findView and override bind, calling super.bind first so the optional
 * listener receives each item and its position. A GenericHolder wrapping the view and the holder
 * is built unless the three-argument constructor is passed false.
 */
package com.welralio.Widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welralio.Controller.adapter.GenericHolder;
import com.welralio.Util.functional.BiConsumer;

public abstract class BaseHolder<D> implements View.OnLayoutChangeListener {

    public Context context;

    public final View itemView;
    public BiConsumer<D, Integer> listener;
    public final GenericHolder<D> binder;

    public BaseHolder(Context context, int resId) {
        this(context, resId, true);
        this.context = context;
    }

    public BaseHolder(Context context, int resId, boolean hasBinder) {
        // With a null parent, the layout root's own layout params are not applied until the view
        // is added to a parent.
        itemView = LayoutInflater.from(context).inflate(resId, null);
        // tag the itemView with this holder
        itemView.setTag(this);
        // listen for layout changes
        itemView.addOnLayoutChangeListener(this);
        // create the binder only when requested
        if (hasBinder) {
            binder = new GenericHolder<>(itemView, this);
        } else {
            binder = null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public void bind(D data, int position) {
        if (listener != null) {
            listener.accept(data, position);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }
}
