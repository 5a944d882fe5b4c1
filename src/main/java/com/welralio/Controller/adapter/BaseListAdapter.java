/*
 * Generic RecyclerView adapter over a caller-supplied list. Subclasses give one layout and fill
 * each row. This class creates the holders, counts rows from the list and forwards row clicks to
 * an optional selection listener. Each bind rewires the row's click handler for the current
 * position before calling bindItem.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valvaria.mapsdk.common.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
  private List<T> items = new ArrayList<T>();
  private SelectionListener<T> selectionListener;

  /**
   * Keeps the caller's list object in place of the empty default, so later changes to that list
   * show up on the next count or bind.
   */
  public BaseListAdapter(List<T> its) {
    items = its;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setSelectionListener(SelectionListener<T> listener) {
    selectionListener = listener;
  }

  // view holder
  @Override
  public void onBindViewHolder(BaseViewHolder holder, int pos) {
    // Set on every bind because holders are recycled; the lambda captures this bind's position, so
    // a click reports the item bound last.
    holder.getItemView().setOnClickListener(view -> onItemClick(pos, view));
    bindItem(pos, items.get(pos), holder);
  }

  void onItemClick(int pos, View view) {
    if (selectionListener != null) {
      selectionListener.select(items.get(pos));
    }
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BaseViewHolder(this, View.inflate(parent.getContext(), getLayoutRes(), null));
  }

  protected abstract int getLayoutRes();

  protected abstract void bindItem(int pos, T item, BaseViewHolder holder);
}
